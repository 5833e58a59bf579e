// Stand-in for the shop (https://www.shop.example/payment/test_pay/ and the payment pages of shop.example): sells the
// products of products.tsv and answers unpaid; only a test's call to markPaid pays a transaction.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Shop implements HttpHandler {

    private static int lastTransactionId = 1000;
    // app_code, app_code_parent, imei -> transaction id
    private static final Map<String, Integer> transactions = new HashMap<String, Integer>();
    // transaction id -> {app_code, app_code_parent}
    private static final Map<Integer, String[]> products = new HashMap<Integer, String[]>();
    // transaction id -> pref, once paid
    private static final Map<Integer, String> paid = new HashMap<Integer, String>();

    /** Marks the transaction paid, as the bank would; gives the pref the shop then answers. For tests only. */
    public static String markPaid(int transactionId) {
        Class<?> owner = StandIns.systemCopy(Shop.class);
        if (owner != Shop.class)
            return (String) StandIns.call(owner, "markPaid", new Class<?>[]{int.class}, new Object[]{transactionId});
        synchronized (Shop.class) {
            if (!products.containsKey(transactionId))
                throw new IllegalArgumentException("no transaction " + transactionId);
            String pref = "PREF" + transactionId;
            paid.put(transactionId, pref);
            return pref;
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        synchronized (Shop.class) {
            String page = StandIns.lastSegment(exchange);
            Map<String, String> params = StandIns.params(exchange);
            if (page.equals("purchase_status.php"))
                status(exchange, params);
            else if (page.equals("product_info.php"))
                productInfo(exchange, params);
            else if (page.equals("pay.php"))
                pay(exchange, params);
            else if (page.equals("verify.php"))
                verify(exchange, params);
            else
                StandIns.sendJson(exchange, 404, "{\"status\":\"not_found\"}");
        }
    }

    // products.tsv: app_code, app_code_parent, price in rials, app_title, app_description.
    private static String[] product(String appCode, String appCodeParent) throws IOException {
        for (String[] p : StandIns.rows("products.tsv")) {
            if (p[0].equals(appCode) && p[1].equals(appCodeParent))
                return p;
        }
        return null;
    }

    private static Integer transaction(Map<String, String> params) {
        try {
            Integer id = Integer.valueOf(params.get("t"));
            return products.containsKey(id) ? id : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // app_code, app_code_parent, imei -> the transaction of those three, opened on the first call:
    // {"status":"transaction_created","transaction_id"}, or "purchased" with its "pref" once paid;
    // {"status":"transaction_failed"} for an app not sold here.
    private void status(HttpExchange exchange, Map<String, String> params) throws IOException {
        String appCode = params.get("app_code");
        String appCodeParent = params.get("app_code_parent");
        if (product(appCode, appCodeParent) == null) {
            StandIns.sendJson(exchange, 200, "{\"status\":\"transaction_failed\"}");
            return;
        }
        String key = appCode + "\t" + appCodeParent + "\t" + params.get("imei");
        Integer id = transactions.get(key);
        if (id == null) {
            id = ++lastTransactionId;
            transactions.put(key, id);
            products.put(id, new String[]{appCode, appCodeParent});
        }
        if (paid.containsKey(id))
            StandIns.sendJson(exchange, 200, "{\"status\":\"purchased\",\"transaction_id\":" + id
                    + ",\"pref\":" + StandIns.quote(paid.get(id)) + "}");
        else
            StandIns.sendJson(exchange, 200, "{\"status\":\"transaction_created\",\"transaction_id\":" + id + "}");
    }

    // app_code, app_code_parent -> {"app_title", "price" (rials), "app_description"}.
    private void productInfo(HttpExchange exchange, Map<String, String> params) throws IOException {
        String[] p = product(params.get("app_code"), params.get("app_code_parent"));
        if (p == null) {
            StandIns.sendJson(exchange, 404, "{\"status\":\"not_found\"}");
            return;
        }
        StandIns.sendJson(exchange, 200, "{\"app_title\":" + StandIns.quote(p[3]) + ",\"price\":" + StandIns.quote(p[2])
                + ",\"app_description\":" + StandIns.quote(p[4]) + "}");
    }

    // The payment page: t (transaction), mobile. Its button goes to verify.php, where the app takes over.
    private void pay(HttpExchange exchange, Map<String, String> params) throws IOException {
        Integer id = transaction(params);
        if (id == null) {
            StandIns.sendHtml(exchange, 404, "تراکنش پیدا نشد", "");
            return;
        }
        String[] p = product(products.get(id)[0], products.get(id)[1]);
        StandIns.sendHtml(exchange, 200, "درگاه پرداخت آزمایشی",
                "<p>" + p[3] + "</p><p>مبلغ: " + String.format(Locale.ROOT, "%,d", Long.parseLong(p[2]) / 10) + " تومان</p>"
                        + "<p>تراکنش: " + id + "</p><p>موبایل: " + String.valueOf(params.get("mobile")).replace("&", "&amp;").replace("<", "&lt;") + "</p>"
                        + "<p><a href=\"https://shop.example/payment/test_pay/verify.php?t=" + id + "\">پرداخت</a></p>");
    }

    // Where the bank sends the buyer back: tells the transaction's state; the app then asks purchase_status.php.
    private void verify(HttpExchange exchange, Map<String, String> params) throws IOException {
        Integer id = transaction(params);
        if (id == null)
            StandIns.sendHtml(exchange, 404, "تراکنش پیدا نشد", "");
        else
            StandIns.sendHtml(exchange, 200, paid.containsKey(id) ? "پرداخت انجام شد" : "پرداخت انجام نشد",
                    "<p>تراکنش: " + id + "</p>");
    }
}
