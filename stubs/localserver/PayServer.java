/*
 * Stand-in for the pay and recharge server: the cashier's init, balance, pay and order calls
 * and the recharge screens' config, charge, order query and record calls, with one account and
 * the game's goods. It keeps the orders that it makes: a recharge order stays unpaid (status 0)
 * and adds nothing to the balance until a test's own call pays it (payNextCharge); paying goods
 * takes the goods' price from the balance and refuses goods that it does not have, a short balance
 * and a sign that the game's public key (checkSignsWith) does not verify. The balance, pay, charge
 * and real-name requests name the payer by a token that the SignInServer it is given issued.
 */
package localserver;

import java.nio.charset.StandardCharsets;
import java.security.PublicKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayServer extends LocalServer {
    /** One recharge order. */
    public static class Charge {
        public final String transId;
        public final int payType;
        public final int amount;
        public volatile boolean paid;
        /** The account that the charge's token names (null for one that a test recorded). */
        public volatile String payer;

        Charge(String transId, int payType, int amount) {
            this.transId = transId;
            this.payType = payType;
            this.amount = amount;
        }
    }

    private final Map<String, Charge> charges = new LinkedHashMap<String, Charge>();
    private final JSONArray goods = new JSONArray();
    private final JSONArray channels = new JSONArray();
    private final List<String> paidGoods = new ArrayList<String>();
    private final JSONArray deducts = new JSONArray();
    private final java.util.Set<String> cpOrders = new java.util.HashSet<String>();
    /** The recharge amounts in yuan that the screens offer. */
    private static final int[] AMOUNTS = {10, 50, 100};
    private final SignInServer signIn;
    private volatile PublicKey gameKey;
    private final java.util.Set<String> credited = new java.util.HashSet<String>();
    private volatile int balance;
    private volatile boolean payNextCharge;
    private volatile boolean overLimit;
    private volatile boolean forceRealAuth;
    private volatile String pluginPackage = "com.lenovo.lsf";
    private volatile int pluginVersion;
    private volatile byte[] pluginApk;
    private int orders;

    public PayServer(SignInServer signIn) {
        this.signIn = signIn;
        route("/mobile_cache.xhtml", new Route() {
            public Response answer(Request r) {
                return ok(body("configVer", "1", "appConfigVer", "1", "appName", "game")
                        .add("configList", config()).add("goodsList", goods)
                        .add("channelList", channels).add("userInfo", user()));
            }
        });
        route("/mobile_check_balance.xhtml", new Route() {
            public Response answer(Request r) throws java.io.IOException {
                JSONObject in = in(r);
                SignInServer.Account a = payer(in.optString("authName"));
                // finalPrice: what the balance leaves to pay
                return a == null ? NOT_SIGNED_IN : ok(user().add("userID", a.uid).add("cashBalance", 0)
                        .add("finalPrice", Math.max(0, in.optInt("goodsPrice") - balance)).add("vip", 0).add("showRealAuth", overLimit ? 1 : 0)
                        .add("realNameTip", overLimit ? "over the limit" : ""));
            }
        });
        route("/mobile_plugin_info.xhtml", new Route() {
            public Response answer(Request r) {
                return ok(body("packageName", pluginPackage, "category", "0").add("force", forceRealAuth ? 1 : 0));
            }
        });
        route("/mobile_apk_update_info.xhtml", new Route() {
            public Response answer(Request r) {
                return ok(body("baseVersionCode", pluginVersion, "baseNewVersionCode", pluginVersion)
                        .add("updateVersionCode", pluginVersion).add("forcedUpdate", true)
                        .add("downLoadUrl", "http://pay-main.example/download/plugin.apk"));
            }
        });
        route("/download/", new Route() {
            public Response answer(Request r) {
                return new Response(pluginApk == null ? 404 : 200, "application/vnd.android.package-archive",
                        pluginApk == null ? new byte[0] : pluginApk);
            }
        });
        route("/mobile_create_order.xhtml", new Route() {
            public Response answer(Request r) throws java.io.IOException {
                String id = in(r).optString("cpOrderId");
                synchronized (PayServer.this) {
                    return id.isEmpty() || !cpOrders.add(id) ? Response.json("{\"resultCode\":1,\"errorMsg\":\"bad order\"}")
                            : ok(body("cpOrderId", id));
                }
            }
        });
        Route sessionKey = new Route() {
            public Response answer(Request r) {
                return ok(body("sign", "key-" + r.hashCode()));
            }
        };
        route("/mobile_encrypt_key.xhtml", sessionKey);
        route("/st_pressure_tight_for_sdk.xhtml", sessionKey);
        route("/mobile_user_contract_query.xhtml", new Route() {
            public Response answer(Request r) throws java.io.IOException {
                // no Alipay quick-pay contract: the wallet's plain charge
                SignInServer.Account a = payer(in(r).optString("authName"));
                return a == null ? NOT_SIGNED_IN : ok(body("userName", a.name, "userID", a.uid)
                        .add("contractStatus", 0).add("popShow", 0).add("valve", 0));
            }
        });
        route("/mobile_pay.xhtml", new Route() {
            public Response answer(Request r) throws java.io.IOException {
                JSONObject in = in(r);
                if (payer(in.optString("authName")) == null) {
                    return NOT_SIGNED_IN;
                }
                if (!signed(in, r.headers.getFirst("sign"))) {
                    return Response.json("{\"resultCode\":3,\"errorMsg\":\"bad sign\"}");
                }
                synchronized (PayServer.this) {
                    JSONObject item = null;
                    for (int i = 0; i < goods.length(); i++) {
                        item = goods.optJSONObject(i).optInt("feeID") == in.optInt("feeID") ? goods.optJSONObject(i) : item;
                    }
                    if (item == null) {
                        return Response.json("{\"resultCode\":5,\"errorMsg\":\"no such goods\"}");
                    }
                    int fee = item.optInt("price");
                    if (fee > balance) {
                        return Response.json("{\"resultCode\":106,\"errorMsg\":\"balance too low\"}");
                    }
                    balance -= fee;
                    paidGoods.add(in.optString("cpOrderID"));
                    String transId = "P" + (++orders);
                    deducts.put(body("orderId", transId, "amount", fee).add("code", in.optInt("feeID"))
                            .add("createDate", "2020-01-01 00:00:00"));
                    return ok(body("transID", transId).add("balance", balance).add("cashBalance", 0));
                }
            }
        });
        route("/mobile_charge_for_sdk.xhtml", new Route() {
            public Response answer(Request r) throws java.io.IOException {
                JSONObject in = in(r);
                SignInServer.Account a = payer(in.optString("authName"));
                if (a == null) {
                    return NOT_SIGNED_IN;
                }
                Charge c = recordCharge(in.optInt("payType"), in.optInt("fee"));
                c.payer = a.name;
                // each pay type's form: PayEco's JSON order (bank cards), WeChat's order page, Alipay's order string
                return ok(c.payType == 7 || c.payType == 21 ? body("transID", c.transId, "payInfo",
                        body("MerchOrderId", c.transId, "Amount", c.amount).toString())
                        : c.payType == 28 ? body("transID", c.transId, "outTradeNo", c.transId).add("body", "charge")
                        : body("transID", c.transId, "payInfo", "out_trade_no=" + c.transId + "&total_fee=" + c.amount));
            }
        });
        route("/mobile_query_order.xhtml", new Route() {
            public Response answer(Request r) throws java.io.IOException {
                Charge c = charges.get(in(r).optString("transID"));
                if (c == null) {
                    return Response.json("{\"resultCode\":332,\"errorMsg\":\"no such order\"}");
                }
                synchronized (PayServer.this) {
                    if (c.paid && credited.add(c.transId)) {
                        balance += c.amount;
                    }
                    return ok(body("orderStatus", c.paid ? 1 : 0).add("balance", balance));
                }
            }
        });
        route("/mobile_record.xhtml", new Route() {
            public Response answer(Request r) {
                JSONArray records = new JSONArray();
                synchronized (PayServer.this) {
                    for (Charge c : charges.values()) {
                        records.put(body("orderId", c.transId, "payType", c.payType).add("rmbAmount", c.amount)
                                .add("successAmount", c.paid ? c.amount : 0).add("chargeStatus", c.paid ? 1 : 0)
                                .add("createDate", "2020-01-01 00:00:00").add("payName", "charge"));
                    }
                    // list1: the recharge orders; list2: the goods paid from the balance
                    records = "list2".equals(r.param("c")) ? deducts : records;
                }
                return ok(body("pageNumber", 1, "lastPageNumber", 1).add("totalElements", records.length())
                        .add("elements", records));
            }
        });
        route("/mobile_realauth.xhtml", new Route() {
            public Response answer(Request r) {
                if (payer(r.param("st")) == null) {
                    return NOT_SIGNED_IN;
                }
                String id = r.param("idCard");
                boolean ok = r.param("realName") != null && !r.param("realName").isEmpty() && id != null && id.length() == 18;
                return Response.json("{\"resultCode\":\"" + (ok ? "0" : "6") + "\",\"birthday\":\""
                        + (ok ? id.substring(6, 14) : "") + "\",\"isAdult\":\"" + (ok ? "1" : "0") + "\"}");
            }
        });
    }

    /** The game's public key (X.509, Base64), which the sign of each pay request must verify against. */
    public void checkSignsWith(String publicKey) throws java.security.GeneralSecurityException {
        gameKey = java.security.KeyFactory.getInstance("RSA").generatePublic(
                new java.security.spec.X509EncodedKeySpec(Base64.getDecoder().decode(publicKey)));
    }

    /** A goods item of the game (feeType 0: a fixed price in fen). */
    public synchronized PayServer addGoods(int feeId, String name, int price) {
        goods.put(body("feeID", feeId, "feeName", name).add("feeType", 0).add("price", price));
        return this;
    }

    /** A payment channel: visible 1 for paying goods, 2 for recharging, 3 for both. */
    public synchronized PayServer addChannel(int type, String name, int visible) {
        channels.put(body("type", type, "name", name).add("minFee", 1).add("feeRate", 0)
                .add("discount", 100).add("visible", visible).add("enName", name).add("twName", name));
        return this;
    }

    /** The pay plugin that the cashier runs in (the SDK's own package by default) and its package file. */
    public void setPlugin(String packageName, int versionCode, byte[] apk) {
        pluginPackage = packageName;
        pluginVersion = versionCode;
        pluginApk = apk;
    }

    /** The account has paid past the limit for a user without a real name. */
    public void setOverLimit(boolean overLimit) {
        this.overLimit = overLimit;
    }

    /** The cashier asks the login layer to check that the player has a real name. */
    public void setForceRealAuth(boolean force) {
        forceRealAuth = force;
    }

    public synchronized void setBalance(int fen) {
        balance = fen;
    }

    public synchronized int balance() {
        return balance;
    }

    /** The next recharge order is paid: the test stands for the user who paid it. */
    public synchronized void payNextCharge() {
        payNextCharge = true;
    }

    /** A recharge order made before (it shows in the records; paid as payNextCharge says). */
    public synchronized Charge recordCharge(int payType, int amount) {
        Charge c = new Charge("T" + (++orders), payType, amount);
        c.paid = payNextCharge;
        payNextCharge = false;
        charges.put(c.transId, c);
        return c;
    }

    public synchronized List<Charge> charges() {
        return new ArrayList<Charge>(charges.values());
    }

    /** The game orders paid from the balance, in order. */
    public synchronized List<String> paidGoods() {
        return new ArrayList<String>(paidGoods);
    }

    /** A JSON object that takes its values without a checked exception. */
    static class Json extends JSONObject {
        Json add(String key, Object value) {
            try {
                put(key, value);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            return this;
        }
    }

    private static final Response NOT_SIGNED_IN = Response.json("{\"resultCode\":2,\"errorMsg\":\"not signed in\"}");

    /** The account that the sign-in service issued the token to, or null. */
    private SignInServer.Account payer(String token) {
        String owner = token == null ? null : signIn.sts.get(token);
        return owner == null ? null : signIn.account(owner.substring(owner.indexOf(' ') + 1));
    }

    /** The sign (SHA1withRSA, Base64) over the order's fields as the SDK writes them. */
    private boolean signed(JSONObject in, String sign) {
        String content = "terminalID:\"" + in.optString("terminalID") + "\",oSType:\"" + in.optString("oSType")
                + "\",imei:\"" + in.optString("imei") + "\",imsi:\"" + in.optString("imsi") + "\",macId:\""
                + in.optString("macId") + "\",feeID:" + in.optInt("feeID") + ",fee:" + in.optInt("fee");
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(gameKey);
            verifier.update(content.getBytes(StandardCharsets.UTF_8));
            return sign != null && verifier.verify(Base64.getDecoder().decode(sign));
        } catch (Exception e) {
            return false;
        }
    }

    /** The recharge amounts of each channel's pay type, in the form that its screen reads. */
    private synchronized Json config() {
        Json c = new Json();
        for (int i = 0; i < channels.length(); i++) {
            int type = channels.optJSONObject(i).optInt("type");
            if (type == 10) {
                for (String card : new String[] {"szx", "unicom", "telecom"}) {
                    c.add("shenzhoufu_pay_" + card, amounts("#", 100));
                }
            } else if (type == 27) {
                c.add("dianka_num", "1").add("dianka_0", "1#game card#" + amounts(",", 1));
            } else {
                c.add(type == 7 || type == 21 ? "deno_yinlian_array" : "deno_charge_array", amounts(":", 1));
            }
        }
        return c;
    }

    private static String amounts(String separator, int unit) {
        StringBuilder s = new StringBuilder();
        for (int a : AMOUNTS) {
            s.append(s.length() == 0 ? "" : separator).append(a * unit);
        }
        return s.toString();
    }

    private Json user() {
        return body("userID", "10001", "userType", 0).add("isActive", 1).add("balance", balance);
    }

    private static JSONObject in(Request r) throws java.io.IOException {
        try {
            JSONObject root = new JSONObject(r.body);
            return root.has("body") ? root.getJSONObject("body") : root;
        } catch (JSONException e) {
            throw new java.io.IOException(e);
        }
    }

    private static Response ok(JSONObject body) {
        return Response.json("{\"resultCode\":0,\"body\":" + body + "}");
    }

    private static Json body(Object... pairs) {
        Json o = new Json();
        for (int i = 0; i < pairs.length; i += 2) {
            o.add((String) pairs[i], pairs[i + 1]);
        }
        return o;
    }
}
