/*
 * A ViewPager that shows a list of images, one per page. setDataContext installs a new adapter for
 * each list. Each page is an ImageView filled asynchronously from the item's thumbnail URL.
 * Tapping a page opens the full viewer over the whole list, at that page.
 */
package com.dorratra.modules.controls.basic;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorratra.modules.base.NavigationToolkit;
import com.dorratra.modules.data.model.ImageBagInfo;
import com.beldarel.libs.mvvm.utils.BitmapAsyncBindToolkit;

import java.util.List;

public class ImagePagger extends ViewPager
{

    public ImagePagger(Context context) {
        super(context);
        initialize();
    }


    public ImagePagger(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }


    /**
     * A null list is ignored, so the current pages stay. Otherwise a fresh adapter replaces the
     * old one and the pager returns to the first page.
     */
    public void setDataContext(List<ImageBagInfo> imgs)
    {
        if (imgs != null)
        {
            setAdapter(new ImagePagerAdapter(imgs));
            setCurrentItem(0);
        }
    }


    private void initialize()
    {
    }

    class ImagePagerAdapter extends PagerAdapter
    {

        private final List<ImageBagInfo> imgs;

        public ImagePagerAdapter(List<ImageBagInfo> imgs) {
            this.imgs = imgs;
        }


        @Override
        public int getCount() {
            return imgs.size();
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity is enough, because instantiateItem returns the page view itself as the key
            // object.
            return view == object;
        }


        @Override
        public Object instantiateItem(ViewGroup container, final int position)
        {
            // position indexes the adapter's list directly, so it must be below getCount.
            final ImageBagInfo itemData = imgs.get(position);
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(iv);
            // Only thumb_url is loaded here; the viewer is given the full list and the position.
            BitmapAsyncBindToolkit.bindImageView(iv, itemData.thumb_url);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    NavigationToolkit.openBitmapInViewerByBag(getContext(), imgs, position);
                }
            });
            return iv;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The ViewGroup overload forwards to the View overload, so the removal logic lives in
            // one place.
            destroyItem((View)container, position, object);
        }


        @Override
        public void destroyItem(View container, int position, Object object) {
            // Removes the page from the pager and drops its click listener, so the detached view
            // no longer holds the closure over the list.
            if (object instanceof View) {
                ((ViewGroup) container).removeView((View) object);
                ((View) object).setOnClickListener(null);
            }
        }
    }
}
