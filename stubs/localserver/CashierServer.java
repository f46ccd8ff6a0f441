/*
 * Stand-in for the intermodal cashier's server (cloud-intermodal-core), no billing: it authorizes
 * the app, gives its pay channels (plain pay: WeChat H5, Alipay H5, QR code; deduction: the Alipay
 * app), opens trades and answers their pay status. Every trade stays unpaid until a test's own
 * call (pay) marks it paid. Given the merchant's public key, it refuses a request whose RSA2 sign
 * does not match (code 40004). The SDK reaches it through the address lookup, which names it for
 * the cashier's hosts.
 */
package localserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.PublicKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class CashierServer extends LocalServer {
    public static final String API = "/cloud-intermodal-core/api/v1/";
    /** Trade number to paid. */
    private final Map<String, Boolean> trades = new ConcurrentHashMap<String, Boolean>();
    private final List<String> tradeNos = new ArrayList<String>();
    private volatile PublicKey publicKey;

    public CashierServer() {
        route(API + "oauth/authorize", request -> signed(request, false) ? ok("") : refused());
        route(API + "payment/channels", request -> !signed(request, false) ? refused() : ok(", \"dataX\": ["
                + "{\"dk\": 0, \"channels\": [{\"platform\": 0, \"productCode\": \"WX_H5\"},"
                + " {\"platform\": 1, \"productCode\": \"ALI_H5\"}, {\"platform\": 2, \"productCode\": \"QR\"}]},"
                + " {\"dk\": 1, \"channels\": [{\"platform\": 1, \"productCode\": \"ALI_DK\"}]}]"));
        route(API + "pay/trade", request -> {
            Map<String, String> p = params(request);
            if (!signed(request, true)) {
                return refused();
            }
            if (p.get("mchNo") == null || p.get("productCode") == null || p.get("payAmount") == null) {
                return Response.json("{\"code\": 40001, \"msg\": \"missing parameter\"}");
            }
            String tradeNo;
            synchronized (tradeNos) {
                tradeNo = "T" + (tradeNos.size() + 1);
                tradeNos.add(tradeNo);
            }
            trades.put(tradeNo, false);
            String code = p.get("productCode");
            String tradeUrl = code.equals("ALI_DK") ? "alipays://platformapi/startapp?tradeNo=" + tradeNo
                    : url() + (code.equals("QR") ? "qr/" : "h5/" + code + "/") + tradeNo;
            return ok(", \"dataX\": {\"tradeNo\": \"" + tradeNo + "\", \"tradeUrl\": \"" + tradeUrl + "\"}");
        });
        route(API + "pay/query", request -> {
            Boolean paid = trades.get(String.valueOf(params(request).get("tradeNo")));
            if (!signed(request, true)) {
                return refused();
            }
            return Response.json(paid == null ? "{\"code\": 40002, \"message\": \"no such trade\"}"
                    : "{\"code\": 10000, \"message\": \"ok\", \"data\": {\"payStatus\": " + (paid ? 1 : 0) + "}}");
        });
    }

    /** The merchant's public key: from now on each request's sign is checked. */
    public void checkSignsWith(PublicKey key) {
        publicKey = key;
    }

    /** Marks a trade paid (the payer paid it in the wallet). */
    public void pay(String tradeNo) {
        trades.replace(tradeNo, true);
    }

    /** The trades opened so far, oldest first. */
    public List<String> tradeNos() {
        synchronized (tradeNos) {
            return new ArrayList<String>(tradeNos);
        }
    }

    private static Response ok(String more) {
        return Response.json("{\"code\": 10000, \"msg\": \"ok\"" + more + "}");
    }

    private static Response refused() {
        return Response.json("{\"code\": 40004, \"msg\": \"sign error\"}");
    }

    private static Map<String, String> params(Request request) {
        Map<String, String> p = new TreeMap<String, String>();
        if (request.body != null && !request.body.isEmpty()) {
            for (String pair : request.body.split("&")) {
                int i = pair.indexOf('=');
                p.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    /** The sign (a parameter, or a header) over the other non-empty parameters in key order. */
    private boolean signed(Request request, boolean inHeader) {
        if (publicKey == null) {
            return true;
        }
        Map<String, String> p = params(request);
        String sign = inHeader ? request.headers.getFirst("sign") : p.get("sign");
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (!e.getKey().equals("sign") && !e.getValue().isEmpty()) {
                content.append(content.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        try {
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(publicKey);
            verifier.update(content.toString().getBytes(StandardCharsets.UTF_8));
            return sign != null && verifier.verify(Base64.getDecoder().decode(sign));
        } catch (Exception e) {
            return false;
        }
    }
}
