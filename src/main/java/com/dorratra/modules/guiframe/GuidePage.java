/*
 * Shows four full-screen guide images in a ViewPager. It leaves for MainFramePage on the back key,
 * or on any touch while the last page is showing. The hasNavigatedToMain flag is set before the
 * first start, so later touches and key presses are swallowed instead of launching the main page
 * again. GuidePager creates one center-cropped ImageView per page and removes it when the pager
 * destroys that page.
 */
package com.dorratra.modules.guiframe;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorratra.modules.base.MCActivityBase;
import com.dorratra.store.R;
import com.beldarel.libs.mvvm.annotation.FromId;

import java.util.Arrays;
import java.util.List;

public class GuidePage extends MCActivityBase {
    @FromId(R.id.vpPager)
    private ViewPager vpPager;
    private GuidePager pagerAdapter;
    private boolean hasNavigatedToMain;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_guide);

        pagerAdapter = new GuidePager(Arrays.asList(R.mipmap.bg_splash_1, R.mipmap.bg_splash_2, R.mipmap.bg_splash_3, R.mipmap.bg_splash_4));
        vpPager.setAdapter(pagerAdapter);
        vpPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(hasNavigatedToMain)
                    return true;

                // With four images the last index is 3, and any touch there navigates, even the
                // start of a swipe back. Touches on earlier pages return false, so the pager keeps
                // handling swipes.
                if(vpPager.getCurrentItem() == pagerAdapter.getCount() - 1) {
                    hasNavigatedToMain=true;
                    startActivity(new Intent(GuidePage.this, MainFramePage.class));
                    finish();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(hasNavigatedToMain)
            return true;
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            hasNavigatedToMain = true;
            startActivity(new Intent(GuidePage.this, MainFramePage.class));
            finish();
            return true;
        }
        // Every key other than back is consumed too, so no other key reaches the base activity.
        return true;
    }

    public class GuidePager extends PagerAdapter {
        private final List<Integer> imgResIds;
        public GuidePager(List<Integer> imgResIds) {
            this.imgResIds = imgResIds;
        }
        @Override
        public int getCount() {
            return imgResIds.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The identity check works because instantiateItem returns the page view itself as the
            // key object.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            ImageView itemView= new ImageView(GuidePage.this);
            itemView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            //加入过后索引不会小于0
            if(container.indexOfChild(itemView) < 0) {
                container.addView(itemView);
                itemView.setImageResource(imgResIds.get(position));
            }

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Delegates to the View overload, which removes the page only when the key object is a
            // View.
            destroyItem((View) container, position, object);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            if(object instanceof View)
                ((ViewGroup)container).removeView((View)object);
        }
    }
}
