/*
 * Tests adding a good to the cart through the chooser page that the detail page starts, the tip
 * shown when no spec is chosen, and AttrsCheckGood's callback. The helpers open the detail page
 * with a PageParam under smipage_param, tap an attribute tag by panel and position, and read the
 * newest alert dialog's message. Robolectric does not deliver activity results by itself, so the
 * chooser's result is handed back to the detail page by hand.
 */
package com.dorratra.modules.mall.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.dorratra.PageTests;
import com.dorratra.modules.base.MCActivityBase;
import com.dorratra.modules.controls.mall.GoodAttributePanel;
import com.dorratra.modules.data.account.AccountInfo;
import com.dorratra.modules.data.model.GoodAttribute;
import com.dorratra.modules.data.viewmodel.TagItemViewModel;
import com.dorratra.store.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AddToCartTest {

    /** Opens the good's detail page and taps "add to cart"; returns the chooser page it starts. */
    static ChooseIntoShopcartPage openChooser(GoodDetailPage detail) throws Exception {
        View add = detail.findViewById(R.id.btnSecondaryAction);
        // The button gets its listener only after the good has loaded, so clicking earlier would
        // do nothing.
        PageTests.idleUntil(() -> shadowOf(add).getOnClickListener() != null);
        add.performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        return Robolectric.buildActivity(ChooseIntoShopcartPage.class, intent).setup().get();
    }

    public static GoodDetailPage detail(String id) {
        GoodDetailPage.PageParam p = new GoodDetailPage.PageParam();
        p.id = id;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodDetailPage.class).putExtra("smipage_param", p);
        return Robolectric.buildActivity(GoodDetailPage.class, intent).setup().get();
    }

    public static String dialogText() throws Exception {
        PageTests.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    public static void tapTag(Activity page, int group, int tag) {
        ViewGroup panels = page.findViewById(R.id.areaAttributesChooserPanel);
        ((GoodAttributePanel) panels.getChildAt(group)).getTagAt(tag).performClick();
    }

    @Test
    public void addsChosenSpecAndCount() throws Exception {
        AccountInfo me = PageTests.loginNewUser();
        GoodDetailPage detail = detail("4");
        ChooseIntoShopcartPage chooser = openChooser(detail);
        // Chooses tag 1 of the first attribute group and raises the count once, so the cart row
        // should show 2 and that tag's attribute text.
        tapTag(chooser, 0, 1);
        chooser.findViewById(R.id.btnCountAdd).performClick();
        chooser.findViewById(R.id.btnSure).performClick();
        PageTests.idleUntil(chooser::isFinishing);

        // Reads the cart back from the server. The new user's cart holds only this good, so it is
        // row 0.
        JSONObject row = PageTests.post("flow/cart", me.token, "{}").getJSONObject("result").getJSONArray("goods_list").getJSONObject(0);
        assertEquals("4", row.getString("goods_id"));
        assertEquals(2, row.getIntValue("goods_number"));
        assertTrue(row.getString("goods_attr").contains("大号"));

        // The detail page started the chooser for a result. Replaying that result with
        // ResultCode_Completed makes the detail page show the goods-added dialog.
        ShadowActivity.IntentForResult sent = shadowOf(detail).getNextStartedActivityForResult();
        shadowOf(detail).receiveResult(sent.intent, MCActivityBase.Params.ResultCode_Completed, shadowOf(chooser).getResultIntent());
        assertEquals(detail.getString(R.string.text_shopcart_goodadded), dialogText());
    }

    @Test
    public void addingWithoutSpecShowsTip() throws Exception {
        PageTests.loginNewUser();
        ChooseIntoShopcartPage chooser = openChooser(detail("4"));
        // Pressing sure with no tag chosen shows the tip and leaves the chooser open.
        chooser.findViewById(R.id.btnSure).performClick();
        assertEquals(chooser.getString(R.string.text_no_select_attr), dialogText());
        assertTrue(!chooser.isFinishing());
    }

    @Test
    public void attrCheckHandsItsAnswerToTheCaller() throws Exception {
        PageTests.startServer();
        AttrsCheckGood page = Robolectric.buildActivity(AttrsCheckGood.class).setup().get();
        GoodAttribute white = new GoodAttribute();
        white.id = "101";
        TagItemViewModel tag = new TagItemViewModel();
        tag.wrap(white);
        List<Map<Integer, String>> answers = new ArrayList<>();
        // getAttrMap answers through the callback asynchronously, so the test waits for the first
        // map. It then checks the value under key 112 for tag 101 of good 1.
        page.getAttrMap("1", tag, answers::add);
        PageTests.idleUntil(() -> !answers.isEmpty());
        assertEquals("3", answers.get(0).get(112));
    }
}
