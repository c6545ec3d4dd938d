package backend;

import com.alipay.sdk.pay.PayUtil;

import java.util.Map;

/**
 * For the wallet tests: what only someone outside the app can do. A payer pays an order at Alipay
 * (the Alipay stand-in then answers it paid, and the app server gets Alipay's notice), or money
 * was put into a wallet earlier.
 */
public class TestWallet {

    /** The payer paid this order at Alipay. */
    public static void payOutside(String orderNo) {
        BackendServer server = TestBackend.start();
        // Store changes are made under its lock, as everywhere in these tests.
        synchronized (server.store) {
            WalletEndpoints.settle(server.store, orderNo);
        }
        PayUtil.setPaid(orderNo);
    }

    /** The user's newest order of this type ("recharge", "meal", "banner", "specialty"), or null. */
    public static Map<String, Object> lastOrder(String userId, String type) {
        BackendServer server = TestBackend.start();
        Map<String, Object> last = null;
        synchronized (server.store) {
            for (Map<String, Object> o : server.store.payOrders.values()) {
                // Keeps the last match in iteration order; it is the newest only if payOrders
                // keeps insertion order.
                if (userId.equals(o.get("userId")) && type.equals(o.get("orderType"))) {
                    last = o;
                }
            }
        }
        return last;
    }

    /** The user recharged this much (yuan) earlier, paid at Alipay. */
    public static void recharged(Store.User u, long yuan) {
        BackendServer server = TestBackend.start();
        String orderNo;
        synchronized (server.store) {
            // The order takes cents: 50 yuan becomes 5000.
            orderNo = (String) WalletEndpoints.order(server.store, "recharge", "钱包充值", u.id(), null, yuan * 100).get("orderNo");
        }
        payOutside(orderNo);
    }

    /** The user's balance in cents. */
    public static long balance(Store.User u) {
        BackendServer server = TestBackend.start();
        synchronized (server.store) {
            return server.store.wallet(u.id()).cents;
        }
    }
}
