/*
 * A horizontal image strip for comments: it reuses the parent viewer and only changes the image
 * height, which it reads in pixels from the comment preview-size dimension.
 */
package com.dorratra.modules.mall.detail;

import android.content.Context;
import android.util.AttributeSet;

import com.dorratra.store.R;

public class HorizontalSimpleImageViewerForComment extends HorizontalSimpleImageViewer {

    public HorizontalSimpleImageViewerForComment(Context context) {
        super(context);
        initialize();
    }
    public HorizontalSimpleImageViewerForComment(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }
    /**
     * Both constructors call this after the superclass constructor, so every instance ends up with
     * the comment height.
     */
    private void initialize(){
        int h = getResources().getDimensionPixelOffset(R.dimen.layout_previewimage_size_comment);
        changeImageHeight(h);
    }
}
