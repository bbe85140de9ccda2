/*
 * Shows a horizontally scrolling row of image thumbnails and rebuilds every item each time
 * setDataContext receives a list. Each item shows a placeholder until its thumbnail loads
 * asynchronously, and tapping an item opens the whole list in the image viewer at that item's
 * position. changeImageHeight only affects items built by a later setDataContext call.
 */
package com.dorratra.modules.mall.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.dradator.common.log.LogRoot;
import com.dorratra.modules.base.NavigationToolkit;
import com.dorratra.modules.data.model.ImageBagInfo;
import com.dorratra.store.R;
import com.beldarel.libs.mvvm.Injector;
import com.beldarel.libs.mvvm.annotation.FromId;
import com.beldarel.libs.mvvm.utils.BitmapAsyncBindToolkit;

import java.util.List;

public class HorizontalSimpleImageViewer extends HorizontalScrollView {
    @FromId(R.id.layoutRoot)
    private ViewGroup layoutRoot;
    private List<ImageBagInfo> data;
    /**
     * Side length in pixels for each thumbnail; 0, the default, keeps the size from the item
     * layout.
     */
    private int imageSize;

    public HorizontalSimpleImageViewer(Context context) {
        super(context);
        initialize();
    }

    public HorizontalSimpleImageViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    private void initialize() {
        LayoutInflater.from(getContext()).inflate(R.layout.ctl_horizontalsimpleviewer, this);
        Injector.inject(this);
    }

    public void changeImageHeight(int imageSize) {
        this.imageSize = imageSize;
    }

    public void setDataContext(final List<ImageBagInfo> data) {
        // A null list only logs, and the previously built items stay on screen.
        if (data == null) {
            LogRoot.error("HorizontalSimpleImageViewer.setDataContext...data is null");
            return;
        }
        this.data = data;
        layoutRoot.removeAllViews();
        for (final ImageBagInfo itemData : data) {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.partial_goodpreview_imageview, null);
            ImageView ivImage = (ImageView) itemView.findViewById(R.id.ivImage);
            ivImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The image's own layout params are reused to add the whole item, so with imageSize
            // 120 every item is added as 120×120.
            ViewGroup.LayoutParams itemViewLp = ivImage.getLayoutParams();

            if (imageSize > 0) {
                itemViewLp.width = imageSize;
                itemViewLp.height = imageSize;
            }
            layoutRoot.addView(itemView, itemViewLp);
            // The placeholder shows until the asynchronous bind replaces it with the thumb_url
            // image.
            ivImage.setImageResource(R.mipmap.ic_image_emptyholder);
            BitmapAsyncBindToolkit.bindImageView(ivImage, itemData.thumb_url);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // indexOf returns the first equal entry, so when two entries are equal,
                    // tapping either one opens the viewer at the first one.
                    NavigationToolkit.openBitmapInViewerByBag(getContext(), data, data.indexOf(itemData));
                }
            });
        }
    }
}
