package shopstub;

import java.lang.reflect.Field;
import java.util.Map;

/** Test-only: sets what only the shop's side changes (a payment's notice, stock, a presale phase). */
public final class ShopState {

    private ShopState() {
    }

    /** The running stand-in's shop (its lock guards the tables), which another class loader may have started. */
    private static Object shop() throws Exception {
        if (ShopServer.shop != null) {
            return ShopServer.shop;
        }
        Field f = ClassLoader.getSystemClassLoader().loadClass("shopstub.ShopServer").getDeclaredField("shop");
        f.setAccessible(true);
        return f.get(null);
    }

    @SuppressWarnings("unchecked")
    private static <T> Map<String, T> table(Object shop, String name) throws Exception {
        Field f = shop.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (Map<String, T>) f.get(shop);
    }

    /** Sets the stock of "goods_id|attr ids"; returns the count it had. */
    public static int setStock(String key, int count) throws Exception {
        Object shop = shop();
        synchronized (shop) {
            Integer old = ShopState.<Integer>table(shop, "stock").put(key, count);
            return old == null ? 0 : old;
        }
    }

    /** Sets a presale good's phase (1 deposit, 2 balance); returns the phase it had. */
    @SuppressWarnings("unchecked")
    public static int setPresaleOpen(String goodsId, int isOpen) throws Exception {
        Object shop = shop();
        synchronized (shop) {
            Map<String, Object> presale = (Map<String, Object>) ShopState.<Map<String, Object>>table(shop, "goods").get(goodsId).get("presale");
            return ((Number) presale.put("is_open", isOpen)).intValue();
        }
    }

    public static void setOrderField(String orderId, String key, Object value) throws Exception {
        Object shop = shop();
        synchronized (shop) {
            ShopState.<Map<String, Object>>table(shop, "orders").get(orderId).put(key, value);
        }
    }
}
