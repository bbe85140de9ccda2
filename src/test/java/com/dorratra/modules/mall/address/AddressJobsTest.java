/*
 * Robolectric tests of the address book: listing, adding through a three-level region chooser,
 * validation tips, editing, deleting, and choosing an address at checkout. setUp logs in a fresh
 * user, and each test seeds addresses directly with PageTests.post, drives the pages, and then
 * checks both the widgets and the server's address list. Pages are linked by hand. next builds
 * whatever activity the previous page asked to start, and back passes a finished child's result to
 * its parent, so calls to back must come after the child finishes and must run innermost first.
 */
package com.dorratra.modules.mall.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.dorratra.PageTests;
import com.dorratra.modules.base.GoodDetailInfoData;
import com.dorratra.modules.base.MCActivityBase;
import com.dorratra.modules.data.model.Address;
import com.dorratra.modules.mall.pay.GoodBookingPage;
import com.dorratra.modules.data.account.AccountInfo;
import com.dorratra.store.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddressJobsTest {
    private AccountInfo user;

    @Before
    public void setUp() throws Exception {
        user = PageTests.loginNewUser();
    }

    static String str(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    /**
     * Seeds one address through the API with a fixed phone, region codes and street. isDefault
     * becomes default_address, and name is joined into the JSON without escaping, so it must not
     * contain quotes.
     */
    static void saveAddress(AccountInfo user, String name, int isDefault) throws Exception {
        PageTests.post("user/save_address", user.token, "{\"consignee\":\"" + name + "\",\"mobile\":\"13900000000\","
                + "\"province\":1,\"city\":11,\"district\":111,\"address\":\"文三路1号\",\"default_address\":" + isDefault + "}");
    }

    /**
     * Reads the user's addresses back from the server's result array, in the server's order.
     */
    private JSONArray serverAddresses() throws Exception {
        return PageTests.post("user/get_address_list", user.token, "{}").getJSONArray("result");
    }

    /** Starts the page the caller's last startActivity(ForResult) asked for. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // getNextStartedActivity removes the queued start, so a second next for the same start
        // finds nothing. A missing or different start fails here, and the child is built from the
        // same intent with its extras.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Hands the finished child's result to the page that started it. */
    static void back(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        // Replays the result as though the child had returned, using the child's own start intent
        // as the request. The child must already be finishing.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /**
     * Waits until the adapter has more than pos rows, then inflates row pos from scratch. An id of
     * 0 returns the whole row; any other id returns the child with that id. For example, row(lv,
     * 1, 0) waits for at least 2 rows and returns the second row itself.
     */
    static View row(final ListView lv, int pos, int id) throws Exception {
        PageTests.idleUntil(() -> lv.getAdapter().getCount() > pos);
        View item = lv.getAdapter().getView(pos, null, lv);
        return id == 0 ? item : item.findViewById(id);
    }

    /**
     * Opens the list in view-only mode. In that mode the use button on each row is hidden, which
     * the first test checks.
     */
    private UserAddressListPage openList() {
        // PersonalFragment's areaAddressMgr starts the list for RequestCode_ViewOnly.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserAddressListPage.class);
        intent.putExtra("page_requstCode", UserAddressListPage.PageParam.RequestCode_ViewOnly);
        return Robolectric.buildActivity(UserAddressListPage.class, intent).setup().get();
    }

    private static void type(Activity page, int id, String text) {
        ((TextView) page.findViewById(id)).setText(text);
    }

    @Test
    public void listShowsAddressesWithTheDefaultMarked() throws Exception {
        // The address saved second with default 1 lands at row 1 and is the only one with the
        // default prefix.
        saveAddress(user, "张三", 0);
        saveAddress(user, "李四", 1);
        ListView lv = openList().findViewById(R.id.lvList);
        String second = ((TextView) row(lv, 1, R.id.tvPlaceTip)).getText().toString();
        String first = ((TextView) row(lv, 0, R.id.tvPlaceTip)).getText().toString();
        assertEquals(2, lv.getAdapter().getCount());
        assertTrue(second.startsWith(str(R.string.text_address_prefix_default)));
        assertFalse(first.startsWith(str(R.string.text_address_prefix_default)));
        assertEquals(View.GONE, row(lv, 0, R.id.btnUse).getVisibility());
    }

    @Test
    public void addAddressThroughTheRegionChooser() throws Exception {
        saveAddress(user, "张三", 1);
        UserAddressListPage list = openList();
        // The title's right button starts the add page from the list.
        list.onTitleRightButtonPressed();
        AddOrEditAddressPage edit = next(list, AddOrEditAddressPage.class);
        type(edit, R.id.etName, "王五");
        type(edit, R.id.etPhone, "13912345678");
        edit.findViewById(R.id.etAddress).performClick();
        AddressChooserPage province = next(edit, AddressChooserPage.class);
        // Picks row 1 of the provinces, row 0 of that province's cities and row 1 of that city's
        // districts. Each pick starts the next chooser level.
        row(province.findViewById(R.id.lvList), 1, 0).performClick();
        AddressChooserPage city = next(province, AddressChooserPage.class);
        row(city.findViewById(R.id.lvList), 0, 0).performClick();
        AddressChooserPage district = next(city, AddressChooserPage.class);
        row(district.findViewById(R.id.lvList), 1, 0).performClick();
        // Results unwind innermost first: district to city, city to province, and province to the
        // edit page. The edit page then shows the three names joined by spaces.
        back(city, district);
        back(province, city);
        back(edit, province);
        assertEquals("广东省 广州市 越秀区", ((TextView) edit.findViewById(R.id.etAddress)).getText().toString());
        type(edit, R.id.etAddressDetail, "中山路2号");
        // Marks the new address as the default, so the server afterwards reports the seeded one as
        // no longer default.
        edit.findViewById(R.id.areaSetAsDefault).performClick();
        edit.onTitleRightButtonPressed();
        // Saving a new address raises a dialog instead of finishing at once. Its positive button
        // completes the page with ResultCode_Completed once the looper runs.
        PageTests.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(str(R.string.text_tip_savenewaddress_successful), shadowOf(tip).getMessage());
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(edit.getMainLooper()).idle();
        assertEquals(MCActivityBase.Params.ResultCode_Completed, shadowOf(edit).getResultCode());
        back(list, edit);
        // The new address appears after the seeded one, in the same order the server returns.
        TextView buyer = (TextView) row(list.findViewById(R.id.lvList), 1, R.id.tvBuyer);
        assertTrue(buyer.getText().toString().endsWith("王五"));
        JSONArray saved = serverAddresses();
        assertEquals(0, saved.getJSONObject(0).getIntValue("default_address"));
        assertEquals("越秀区", saved.getJSONObject(1).getString("district_name"));
        assertEquals(212, saved.getJSONObject(1).getIntValue("district"));
        assertEquals("中山路2号", saved.getJSONObject(1).getString("address"));
        assertEquals(1, saved.getJSONObject(1).getIntValue("default_address"));
    }

    /**
     * Resets the recorded dialogs first, so the wait only sees the dialog raised by this save and
     * not an older one. It then dismisses that dialog and returns its message, leaving the page
     * open.
     */
    private static String saveTip(AddOrEditAddressPage edit) throws Exception {
        ShadowAlertDialog.reset();
        edit.onTitleRightButtonPressed();
        PageTests.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        tip.dismiss();
        return shadowOf(tip).getMessage().toString();
    }

    /**
     * No region was picked, so saving stops at the region tip and nothing reaches the server.
     */
    @Test
    public void newAddressWithNoRegionChosenIsNotSaved() throws Exception {
        UserAddressListPage list = openList();
        list.onTitleRightButtonPressed();
        AddOrEditAddressPage edit = next(list, AddOrEditAddressPage.class);
        type(edit, R.id.etName, "王五");
        type(edit, R.id.etPhone, "13912345678");
        type(edit, R.id.etAddressDetail, "中山路2号");
        assertEquals(str(R.string.text_address_address_hint), saveTip(edit));
        assertTrue(serverAddresses().isEmpty());
    }

    @Test
    public void saveShowsTheTipOfTheFirstEmptyOrWrongField() throws Exception {
        Address a = new Address();
        a.consignee = "张三";
        a.mobile = "13900000000";
        a.province_name = "浙江省";
        a.address = "文三路1号";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddOrEditAddressPage.class);
        AddOrEditAddressPage.PageParam param = new AddOrEditAddressPage.PageParam();
        param.isEditMode = true;
        param.address = a;
        intent.putExtra("smipage_param", param);
        AddOrEditAddressPage edit = Robolectric.buildActivity(AddOrEditAddressPage.class, intent).setup().get();
        int[] fields = {R.id.etName, R.id.etPhone, R.id.etAddress, R.id.etAddressDetail};
        int[] tips = {R.string.text_address_receivername_hint, R.string.text_address_phone_hint,
                R.string.text_address_address_hint, R.string.text_address_addressdetail_hint};
        // Blanks one field at a time while the others stay filled, and expects that field's own
        // tip. The text is restored before the next round.
        for (int i = 0; i < fields.length; i++) {
            TextView field = edit.findViewById(fields[i]);
            CharSequence kept = field.getText().toString();
            field.setText("");
            assertEquals(str(tips[i]), saveTip(edit));
            field.setText(kept);
        }
        // A ten-digit number is not empty but gets the wrong-number tip, and the page stays open.
        type(edit, R.id.etPhone, "1391234567");
        assertEquals(str(R.string.text_phoneno_notright), saveTip(edit));
        assertFalse(edit.isFinishing());
    }

    @Test
    public void editAnAddressAndSave() throws Exception {
        // Editing finishes the page directly with a toast, unlike adding, which waits on a dialog.
        // Only one address remains afterwards, so the save updated the record instead of adding
        // one, and the region seeded by saveAddress is kept.
        saveAddress(user, "张三", 1);
        UserAddressListPage list = openList();
        row(list.findViewById(R.id.lvList), 0, R.id.btnEdit).performClick();
        AddOrEditAddressPage edit = next(list, AddOrEditAddressPage.class);
        assertEquals("张三", ((TextView) edit.findViewById(R.id.etName)).getText().toString());
        type(edit, R.id.etName, "赵六");
        edit.onTitleRightButtonPressed();
        PageTests.idleUntil(edit::isFinishing);
        assertEquals(str(R.string.text_tip_modifyaddress_successful), ShadowToast.getTextOfLatestToast());
        back(list, edit);
        TextView buyer = (TextView) row(list.findViewById(R.id.lvList), 0, R.id.tvBuyer);
        assertTrue(buyer.getText().toString().endsWith("赵六"));
        JSONArray saved = serverAddresses();
        assertEquals(1, saved.size());
        assertEquals("赵六", saved.getJSONObject(0).getString("consignee"));
        assertEquals("西湖区", saved.getJSONObject(0).getString("district_name"));
    }

    @Test
    public void deleteAnAddressAfterTheConfirmDialog() throws Exception {
        saveAddress(user, "张三", 1);
        saveAddress(user, "李四", 0);
        final ListView lv = openList().findViewById(R.id.lvList);
        // Waiting for row 1 makes sure both rows have loaded before the first one is long-pressed.
        row(lv, 1, 0);
        row(lv, 0, R.id.layoutRoot).performLongClick();
        shadowOf(lv.getContext().getMainLooper()).idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(str(R.string.text_confirm_tip_delete_address), shadowOf(confirm).getMessage().toString());
        // The negative button cancels the delete, so both addresses stay on the server.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(2, serverAddresses().size());
        row(lv, 0, R.id.layoutRoot).performLongClick();
        shadowOf(lv.getContext().getMainLooper()).idle();
        // Confirming deletes the long-pressed first row, leaving the address saved second.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PageTests.idleUntil(() -> lv.getAdapter().getCount() == 1);
        assertEquals(str(R.string.text_tip_address_delete_successful), ShadowToast.getTextOfLatestToast());
        JSONArray left = serverAddresses();
        assertEquals(1, left.size());
        assertEquals("李四", left.getJSONObject(0).getString("consignee"));
    }

    @Test
    public void chooseAnAddressAtCheckout() throws Exception {
        saveAddress(user, "张三", 1);
        saveAddress(user, "李四", 0);
        // GoodDetailPage hands the good's detail to the booking page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodBookingPage.class);
        GoodBookingPage.PageParam param = new GoodBookingPage.PageParam();
        param.id = "1";
        param.goodInfoData = PageTests.post("goods/get_info", user.token, "{\"id\":\"1\"}")
                .getObject("result", GoodDetailInfoData.class);
        intent.putExtra("smipage_param", param);
        GoodBookingPage booking = Robolectric.buildActivity(GoodBookingPage.class, intent).setup().get();
        final TextView buyer = booking.findViewById(R.id.tvBuyer);
        // The booking page fills in the default address by itself before anything is chosen.
        PageTests.idleUntil(() -> buyer.getText().toString().endsWith("张三"));
        booking.findViewById(R.id.areaPlaceInfo).performClick();
        UserAddressListPage list = next(booking, UserAddressListPage.class);
        // When opened from booking, the list shows the use button. Using row 1 and replaying the
        // list's result hands that address and its phone to the booking page.
        View use = row(list.findViewById(R.id.lvList), 1, R.id.btnUse);
        assertEquals(View.VISIBLE, use.getVisibility());
        use.performClick();
        back(booking, list);
        assertTrue(buyer.getText().toString().endsWith("李四"));
        assertEquals("13900000000", ((TextView) booking.findViewById(R.id.tvPhone)).getText().toString());
    }
}
