package com.dorratra.modules.base.image;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The pager of the photo gallery; a pinch on a zoomable page can confuse the pager's touch
 * tracking, which is then ignored instead of crashing.
 */
public class PhotoGalleryPager extends ViewPager {

    public PhotoGalleryPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
