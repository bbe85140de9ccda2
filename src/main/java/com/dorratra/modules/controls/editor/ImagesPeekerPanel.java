/*
 * Shows a horizontal row of square image thumbnails followed by a "+" box. Tapping the box asks
 * the page set through setImageDelegate to pick an image. Each path passed to onImagePeeked is
 * recorded and gets a thumbnail placed just before the box. getImageUris gives the recorded paths
 * in pick order.
 */
package com.dorratra.modules.controls.editor;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorratra.modules.base.MCActivityBase;
import com.beldarel.libs.mvvm.utils.BitmapAsyncBindToolkit;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of picked images and an "add" box that asks the page to pick one more.
 */
public class ImagesPeekerPanel extends LinearLayout {
    /**
     * Paths in the order they were picked, matching the order of the thumbnails; duplicate paths
     * are kept.
     */
    private final List<String> imageUris = new ArrayList<String>();
    private final TextView btnAdd;
    private final int itemSize;
    private MCActivityBase imageDelegate;

    public ImagesPeekerPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // 64dp converted to pixels for the current screen, e.g. 128px at density 2.0, used as both
        // width and height of every item.
        itemSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, getResources().getDisplayMetrics());
        btnAdd = new TextView(context);
        btnAdd.setText("+");
        btnAdd.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        btnAdd.setTextColor(Color.parseColor("#888888"));
        btnAdd.setBackgroundColor(Color.parseColor("#EEEEEE"));
        btnAdd.setGravity(Gravity.CENTER);
        btnAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no delegate set, the tap does nothing.
                if (imageDelegate != null) {
                    imageDelegate.peekImage();
                }
            }
        });
        addView(btnAdd, createItemLayoutParams());
    }

    private LayoutParams createItemLayoutParams() {
        LayoutParams lp = new LayoutParams(itemSize, itemSize);
        // The gap is an eighth of the item size, e.g. 16px for a 128px item.
        lp.rightMargin = itemSize / 8;
        return lp;
    }

    public void setImageDelegate(MCActivityBase page) {
        this.imageDelegate = page;
    }

    /**
     * Shows the picked image before the "add" box and keeps its path for the upload.
     */
    public void onImagePeeked(String path) {
        imageUris.add(path);
        ImageView iv = new ImageView(getContext());
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Inserting at the add box's index keeps the box last, after every thumbnail.
        addView(iv, indexOfChild(btnAdd), createItemLayoutParams());
        BitmapAsyncBindToolkit.bindImageView(iv, path);
    }

    public List<String> getImageUris() {
        // Returns the live list rather than a copy, so changes made by the caller show up here.
        return imageUris;
    }
}
