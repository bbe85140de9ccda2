/*
 * A screen that shows one image in a zoomable view that fills the page, on a black background. The
 * image location comes from the intent extra named by Params.page_imageUri. Picasso loads it,
 * treating it as a URL when NetworkProtocolUtil recognises it as a network resource and as a file
 * path otherwise.
 */
package com.dorratra.modules.controls.basic;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dorratra.modules.base.MCActivityBase;
import com.dorratra.store.R;
import com.beldarel.libs.mvvm.annotation.FromId;
import com.beldarel.libs.mvvm.utils.NetworkProtocolUtil;
import com.squareup.picasso.Picasso;

import java.io.File;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

public class SimpleImageViewer extends MCActivityBase
{
    @FromId(R.id.layoutRoot)
    private ViewGroup layoutRoot;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is created before setContentView. It is attached only after the layout exists,
        // because layoutRoot is needed to hold it.
        final ImageViewTouch imageView = new ImageViewTouch(this);
        imageView.setBackgroundColor(getResources().getColor(R.color.rtc_ms_sc_black));
        setContentView(R.layout.page_simpleimageviewer);
        setPageTitle(R.string.text_title_imageview);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Fills the layout root in both directions, so the zoom view gets the whole content area.
        layoutRoot.addView(imageView, lp);

        // This extra has to be set by whoever starts the screen. Anything that is not recognised
        // as a network resource is passed to new File as a path.
        String imageUri = getIntent().getStringExtra(SimpleImageViewer.Params.page_imageUri);
        if (NetworkProtocolUtil.isNetworkResource(imageUri))
        {
            Picasso.with(this).load(imageUri).into(imageView);
        }
        else
        {
            Picasso.with(this).load(new File(imageUri)).into(imageView);
        }
    }


    public static class Params
    {
        /**
         * The intent extra key for the image location, a URL or a local file path.
         */
        public static final String page_imageUri = "page_imageUri";
    }
}
