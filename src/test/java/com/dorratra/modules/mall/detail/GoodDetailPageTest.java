package com.dorratra.modules.mall.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.dorratra.PageTests;
import com.dorratra.modules.base.image.PhotoGalleryPage;
import com.dorratra.store.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GoodDetailPageTest {

    @Before
    public void start() {
        PageTests.startServer();
    }

    /** Opens the detail page as NavigationToolkit.toGoodDetailPage does and waits for the good. */
    public static GoodDetailPage open(String id) throws Exception {
        GoodDetailPage.PageParam param = new GoodDetailPage.PageParam();
        param.id = id;
        Intent intent = new Intent().putExtra("smipage_param", param);
        final GoodDetailPage page = Robolectric.buildActivity(GoodDetailPage.class, intent).setup().get();
        PageTests.idleUntil(() -> page.isFinishing()
                || ((TextView) page.findViewById(R.id.tvGoodDescriptionTip)).length() > 0);
        return page;
    }

    @Test
    public void showsTheGoodAndAPictureOpensTheViewer() throws Exception {
        final GoodDetailPage page = open("1");
        assertEquals("亚麻衬衫", ((TextView) page.findViewById(R.id.tvGoodDescriptionTip)).getText().toString());
        assertTrue(((TextView) page.findViewById(R.id.tvPrice)).getText().toString().contains("199"));
        ViewPager pictures = (ViewPager) page.findViewById(R.id.ctlImagePagger);
        assertEquals(3, pictures.getAdapter().getCount());
        // no order of this good has been commented yet: the comments tab asks and finds none
        page.findViewById(R.id.areaTabRight).performClick();
        PageTests.idleUntil(() -> page.getString(R.string.text_tip_list_nomore).equals(ShadowToast.getTextOfLatestToast()));
        pictures.getChildAt(0).performClick();
        Intent viewer = shadowOf(page).getNextStartedActivity();
        assertEquals(PhotoGalleryPage.class.getName(), viewer.getComponent().getClassName());
        PhotoGalleryPage gallery = Robolectric.buildActivity(PhotoGalleryPage.class, viewer).setup().get();
        assertEquals(3, ((ViewPager) gallery.findViewById(R.id.my_pager)).getAdapter().getCount());
    }

    @Test
    public void presaleGoodShowsItsFlowAndBookingPrice() throws Exception {
        GoodDetailPage page = open("6");
        assertEquals(page.getString(R.string.text_good_action_presale),
                ((TextView) page.findViewById(R.id.btnPay)).getText().toString());
        assertTrue(((TextView) page.findViewById(R.id.tvPrice)).getText().toString().contains("50"));
        assertTrue(((android.view.ViewGroup) page.findViewById(R.id.areaPresaleFlow)).getChildCount() > 0);
    }

    @Test
    public void unknownGoodShowsTipAndCloses() throws Exception {
        GoodDetailPage page = open("999");
        assertTrue(page.isFinishing());
        assertEquals(page.getString(R.string.text_tip_good_notexist), ShadowToast.getTextOfLatestToast());
    }
}
