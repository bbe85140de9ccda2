/*
 * Runs a whole buyer flow against the shop server over plain HTTP: an SMS code, registration,
 * login, cart, address, order submission, the order list, the emptied cart and a payment callback.
 * Every step goes through post, which wraps token, terminal and params in one JSON body, requires
 * HTTP 200 and parses the reply. Values from earlier replies, namely the code, token, address id,
 * order id and trade_sn, feed later requests, so the steps must run in this order.
 */
package shopstub;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** Drives the stand-in shop server over HTTP the way the app's requests reach it. */
public class ShopServerTest {

    /**
     * The body is built by string concatenation, so params must already be a JSON fragment; before
     * login the token is "".
     */
    private static JSONObject post(String action, String token, String params) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://www.shop.example/api/v2/" + action).openConnection();
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "text/x-markdown; charset=utf-8");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(("{\"token\":\"" + token + "\",\"terminal\":\"android\",\"params\":" + params + "}")
                    .getBytes(StandardCharsets.UTF_8));
        }
        // HTTP 200 only shows the transport worked; the business result is the "code" in the
        // parsed reply.
        assertEquals(200, conn.getResponseCode());
        return JSON.parseObject(new String(Shop.readAll(conn.getInputStream()), StandardCharsets.UTF_8));
    }

    @Test
    public void registerLoginCartOrderRoundTrip() throws Exception {
        ShopServer.ensureStarted();
        // The suffix comes from nanoTime, so repeated runs against the same server use different
        // numbers.
        String mobile = "1390000" + (System.nanoTime() % 9000 + 1000);
        // The reply's result is the SMS code that registration asks for.
        String code = post("public/send_msm", "", "{\"mobile\":\"" + mobile + "\",\"flag\":\"register\"}").getString("result");
        JSONObject registered = post("user/register", "",
                "{\"mobile\":\"" + mobile + "\",\"sms_code\":\"" + code + "\",\"password\":\"secret1\"}");
        assertEquals(200, registered.getIntValue("code"));

        JSONObject login = post("user/login", "", "{\"mobile\":\"" + mobile + "\",\"password\":\"secret1\",\"logintype\":0}");
        String token = login.getString("token");
        // Login must return the same uid that registration created.
        assertEquals(registered.getJSONObject("result").getString("uid"), login.getJSONObject("result").getString("uid"));

        assertEquals(200, post("flow/add_to_cart", token, "{\"goods_id\":\"2\",\"spe\":\"201\",\"number\":2}").getIntValue("code"));
        JSONObject row = post("flow/cart", token, "{}").getJSONObject("result").getJSONArray("goods_list").getJSONObject(0);
        // Two units of goods 2 with spec 201 give a subtotal of 258.0, that is 129.0 each.
        assertEquals(258.0, row.getDoubleValue("subtotal"), 0.001);

        post("user/save_address", token, "{\"consignee\":\"张三\",\"mobile\":\"" + mobile + "\",\"province\":1,\"city\":11,"
                + "\"district\":111,\"address\":\"文三路1号\",\"default_address\":1}");
        String addressId = post("user/get_address_list", token, "{}").getJSONArray("result").getJSONObject(0).getString("address_id");
        JSONObject prepay = post("flow/submit_order", token, "{\"goods_id\":\"2\",\"address_id\":\"" + addressId
                + "\",\"shipping_type\":1,\"invoice_type\":0,\"invoice_content\":\"\"}").getJSONObject("result");
        // The order amount equals the cart subtotal of 258.0.
        assertEquals(258.0, prepay.getDoubleValue("order_amount"), 0.001);

        String orderId = prepay.getJSONObject("order").getString("order_id");
        assertEquals(orderId, post("order/get_list", token, "{\"type\":1,\"page\":1}").getJSONArray("result").getJSONObject(0).getString("order_id"));
        // Submitting the order empties the cart, so the cart now answers Shop.CART_EMPTY.
        assertEquals(Shop.CART_EMPTY, post("flow/cart", token, "{}").getIntValue("code"));
        // A callback with the order's trade_sn and trade_status "1" is answered Shop.UNPAID.
        assertEquals(Shop.UNPAID, post("order/callback", token, "{\"order_id\":\"" + orderId + "\",\"pay_id\":1,\"trade_sn\":\""
                + prepay.getJSONObject("order").getString("trade_sn") + "\",\"trade_status\":\"1\"}").getIntValue("code"));
    }
}
