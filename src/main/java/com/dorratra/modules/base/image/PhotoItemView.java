package com.dorratra.modules.base.image;

import android.content.Context;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/**
 * One zoomable page of the photo gallery.
 */
public class PhotoItemView extends ImageViewTouch {

    public PhotoItemView(Context context) {
        super(context);
    }
}
