/*
 * Checks OrderDataViewModel's derivations from parsed OrderDetailData: the numeric order state,
 * the list button's text and background, and the product stock map. order() builds JSON with one
 * good so that is_current can be set, parses it with fastjson and wraps it.
 */
package com.dorratra.modules.data.model;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.dradator.common.AppBase;
import com.dorratra.modules.data.viewmodel.OrderDataViewModel;
import com.dorratra.store.R;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The order state the lists and buttons rest on, derived from the server's status fields. */
@RunWith(RobolectricTestRunner.class)
public class OrderStateTest {

    /**
     * Arguments are pay_status, shipping_status, comment_status and the single good's is_current,
     * all inserted unquoted as numbers.
     */
    private static OrderDataViewModel order(int pay, int shipping, int comment, int isCurrent) {
        OrderDetailData data = JSON.parseObject("{\"order_id\":\"1\",\"pay_status\":" + pay + ",\"shipping_status\":" + shipping
                + ",\"comment_status\":" + comment + ",\"goods\":[{\"goods_id\":\"5\",\"is_current\":" + isCurrent + "}]}", OrderDetailData.class);
        OrderDataViewModel vm = new OrderDataViewModel();
        vm.wrap(data);
        return vm;
    }

    @Test
    public void stateFollowsPaymentThenShippingThenComments() {
        // Each row is pay, shipping, comment, then the expected state. {0,2,2,1}: pay 0 gives 1
        // whatever the rest. {2,2,1,6}: paid, shipping 2, comment 1 gives 6. Comment status only
        // matters once pay and shipping are both 2.
        int[][] cases = {{0, 2, 2, 1}, {1, 0, 0, 4}, {2, 0, 0, 2}, {2, 1, 1, 2}, {2, 2, 0, 3}, {2, 2, 1, 6}, {2, 2, 2, 100}, {2, 2, 3, 400}};
        for (int[] c : cases) {
            assertEquals(c[3], order(c[0], c[1], c[2], 0).getOrderState());
        }
    }

    @Test
    public void listButtonOffersEachStateItsNextStep() {
        // Rows are pay, shipping, comment, is_current, expected text id, then background id. The
        // two pay-1 rows differ only in is_current: 1 gives the finish-pay text on the sure
        // background, 0 the pending text on the cancel background.
        int[][] cases = {
                {0, 0, 0, 0, R.string.text_orderaction_pay, R.drawable.drawable_bg_surebutton},
                {2, 0, 0, 0, R.string.text_orderaction_deliveried, R.drawable.drawable_bg_surebutton},
                {2, 2, 0, 0, R.string.text_orderaction_comment, R.drawable.drawable_bg_surebutton},
                {2, 2, 1, 0, R.string.text_orderaction_commentagain, R.drawable.drawable_bg_surebutton},
                {2, 2, 2, 0, R.string.text_orderstate_commentedDone, R.drawable.drawable_bg_cancelbutton},
                {1, 0, 0, 1, R.string.text_good_action_finishpay, R.drawable.drawable_bg_surebutton},
                {1, 0, 0, 0, R.string.text_good_action_pendingfor_finishpay, R.drawable.drawable_bg_cancelbutton}};
        for (int[] c : cases) {
            OrderDataViewModel vm = order(c[0], c[1], c[2], c[3]);
            assertEquals(AppBase.getString(c[4]), vm.getOperateActionText());
            assertEquals(c[5], vm.getOrderActionButtonBackgroundResource());
        }
    }

    @Test
    public void stockMapSkipsAProductWithoutAttributes() {
        OrderDataViewModel vm = new OrderDataViewModel();
        // The first product's empty goods_attr leaves it out. The second's attribute "7" becomes
        // integer key 7 with its product_number "3" as the value.
        vm.wrap(JSON.parseObject("{\"products\":[{\"goods_attr\":[],\"product_number\":\"9\"},"
                + "{\"goods_attr\":[\"7\"],\"product_number\":\"3\"}]}", OrderDetailData.class));
        assertEquals(Collections.singletonMap(7, "3"), vm.getProduct());
    }
}
