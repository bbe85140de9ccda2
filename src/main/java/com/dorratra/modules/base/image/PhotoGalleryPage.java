/*
 * Shows a full-screen, swipeable gallery of images. onCreate reads a PageParam holding image URIs
 * and a start index, gives the URI list to ImageAdapter, and moves the pager to that index. The
 * adapter creates one black-backed PhotoItemView for a page when the pager asks for it. It starts
 * an asynchronous load of that page's URI with a placeholder drawable, and it takes the view out
 * of the container when the pager drops the page.
 */
package com.dorratra.modules.base.image;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.dorratra.modules.base.MCActivityBase;
import com.dorratra.store.R;
import com.beldarel.libs.mvvm.utils.BitmapAsyncBindToolkit;
import com.beldarel.smi.componment.PageParamBase;

import java.util.List;

public class PhotoGalleryPage extends MCActivityBase {

    private PhotoGalleryPager pager;
    private PageParam pageParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_photogallery);
        setPageTitle(R.string.text_title_imageview);

        // The param has to be read before the adapter is built. Its imageUris list must be
        // non-null, because getCount calls size() on it.
        this.pageParam = getPageParam();

        pager = (PhotoGalleryPager) this.findViewById(R.id.my_pager);
        pager.setAdapter(new ImageAdapter(this.pageParam.imageUris));
        // initPosition indexes into imageUris, so a list of 5 images expects a value from 0 to 4.
        pager.setCurrentItem(this.pageParam.initPosition);
    }


    public class ImageAdapter extends PagerAdapter {
        private List<String> imageUris;

        public ImageAdapter(List<String> imageUris) {
            this.imageUris = imageUris;
        }

        @Override
        public View instantiateItem(final ViewGroup container, int position) {
            // The pager passes a position from 0 to getCount()-1, so this get stays within the
            // list.
            String imageUri = this.imageUris.get(position);
            PhotoItemView photoView = new PhotoItemView(container.getContext());
            photoView.setBackgroundColor(getResources().getColor(R.color.rtc_ms_sc_black));
            BitmapAsyncBindToolkit.bindImageView(photoView, R.drawable.ic_image_emptyholder_scaleable, imageUri);

            // The view is added to the container before it is returned, which the pager requires
            // of instantiateItem.
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key object is the view itself, as returned by instantiateItem, so it can be cast
            // and removed directly.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // An identity check is enough because instantiateItem uses each page's view as its
            // key.
            return view == o;
        }

        @Override
        public int getCount() {
            return this.imageUris.size();
        }
    }


    public static class PageParam extends PageParamBase {
        public List<String> imageUris;
        public int initPosition;
    }

}
