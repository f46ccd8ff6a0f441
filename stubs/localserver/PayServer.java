/*
 * Stand-in for the pay and recharge server: the cashier's init, balance, pay and order calls
 * and the recharge screens' config, charge, order query and record calls, with one account and
 * the game's goods. It keeps the orders that it makes: a recharge order stays unpaid (status 0)
 * and adds nothing to the balance until a test's own call pays it (payNextCharge); paying goods
 * takes the price from the balance and refuses when the balance is short.
 */
package localserver;

import java.util.ArrayList;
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
    private final java.util.Set<String> credited = new java.util.HashSet<String>();
    private volatile int balance;
    private volatile boolean payNextCharge;
    private volatile boolean overLimit;
    private volatile boolean forceRealAuth;
    private volatile String pluginPackage = "com.lenovo.lsf";
    private volatile int pluginVersion;
    private volatile byte[] pluginApk;
    private int orders;

    public PayServer() {
        route("/mobile_cache.xhtml", new Route() {
            public Response answer(Request r) {
                return ok(body("configVer", "1", "appConfigVer", "1", "appName", "game")
                        .add("configList", new JSONObject()).add("goodsList", goods)
                        .add("channelList", channels).add("userInfo", user()));
            }
        });
        Route balanceRoute = new Route() {
            public Response answer(Request r) {
                return ok(user().add("cashBalance", 0).add("finalPrice", 0).add("vip", 0)
                        .add("showRealAuth", overLimit ? 1 : 0).add("realNameTip", overLimit ? "over the limit" : ""));
            }
        };
        route("/mobile_check_balance.xhtml", balanceRoute);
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
            public Response answer(Request r) {
                return ok(new JSONObject());
            }
        });
        route("/mobile_encrypt_key.xhtml", new Route() {
            public Response answer(Request r) {
                return ok(body("sign", "key-" + r.hashCode()));
            }
        });
        route("/mobile_pay.xhtml", new Route() {
            public Response answer(Request r) throws java.io.IOException {
                JSONObject in = in(r);
                synchronized (PayServer.this) {
                    int fee = in.optInt("fee");
                    if (fee > balance) {
                        return Response.json("{\"resultCode\":106,\"errorMsg\":\"balance too low\"}");
                    }
                    balance -= fee;
                    paidGoods.add(in.optString("cpOrderID"));
                    return ok(body("transID", "P" + (++orders)).add("balance", balance).add("cashBalance", 0));
                }
            }
        });
        route("/mobile_charge_for_sdk.xhtml", new Route() {
            public Response answer(Request r) throws java.io.IOException {
                JSONObject in = in(r);
                Charge c = recordCharge(in.optInt("payType"), in.optInt("fee"));
                return ok(body("transID", c.transId, "payInfo", "out_trade_no=" + c.transId + "&total_fee=" + c.amount));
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
                }
                return ok(body("pageNumber", 1, "lastPageNumber", 1).add("totalElements", records.length())
                        .add("elements", records));
            }
        });
        route("/mobile_realauth.xhtml", new Route() {
            public Response answer(Request r) {
                String id = r.param("idCard");
                boolean ok = r.param("realName") != null && !r.param("realName").isEmpty() && id != null && id.length() == 18;
                return Response.json("{\"resultCode\":\"" + (ok ? "0" : "6") + "\",\"birthday\":\""
                        + (ok ? id.substring(6, 14) : "") + "\",\"isAdult\":\"" + (ok ? "1" : "0") + "\"}");
            }
        });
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
