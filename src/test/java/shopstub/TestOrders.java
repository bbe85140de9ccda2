package shopstub;

import static com.dorratra.PageTests.post;

import com.alibaba.fastjson.JSONObject;

/** Test-only: places orders on the stand-in as the app does, and moves them on as the shop would (paid, shipped). */
public final class TestOrders {

    private TestOrders() {
    }

    /** One good: order/done; several: the cart and flow/submit_order. Returns the order id. */
    public static String place(String token, String... goodsIds) throws Exception {
        post("user/save_address", token, "{\"consignee\":\"张三\",\"mobile\":\"13900000000\",\"province\":1,\"city\":11,"
                + "\"district\":111,\"address\":\"文三路1号\",\"default_address\":1}");
        String address = post("user/get_address_list", token, "{}").getJSONArray("result").getJSONObject(0).getString("address_id");
        String tail = "\"address_id\":\"" + address + "\",\"shipping_type\":1,\"invoice_type\":0,\"invoice_content\":\"\"}";
        JSONObject prepay;
        if (goodsIds.length == 1) {
            prepay = post("order/done", token, "{\"goods_id\":\"" + goodsIds[0] + "\",\"spe\":\"\",\"number\":1,\"shipping_fee\":0," + tail);
        } else {
            for (String id : goodsIds) {
                post("flow/add_to_cart", token, "{\"goods_id\":\"" + id + "\",\"spe\":\"\",\"number\":1}");
            }
            prepay = post("flow/submit_order", token, "{\"goods_id\":\"" + String.join(",", goodsIds) + "\"," + tail);
        }
        return prepay.getJSONObject("result").getString("order_id");
    }

    /** Sets the order's pay and shipping status (2 and 0: paid, awaiting receipt; 2 and 2: received). */
    public static void set(String orderId, int payStatus, int shippingStatus) throws Exception {
        ShopState.setOrderField(orderId, "pay_status", payStatus);
        ShopState.setOrderField(orderId, "shipping_status", shippingStatus);
    }
}
