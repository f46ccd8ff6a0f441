/*
 * Stand-in for the account service paths of the older login release (009), over the sign-in
 * stand-in: the third-party app keys (thirdparty/1.2/user3rd/getappkey), third-party login and
 * binding (authenthird/1.0/thirdLoginBind, unBindThird), and that release's SMS one-key
 * registration (accounts/1.4/user/new/sms, accounts/1.4/user/q/sms), which names the number the
 * SMS goes to and from, answers status -1 while the SMS has not come, then 0 (flag 0) for an
 * account that the SMS made or 1 (flag 1) for one that was there. It keeps which third-party user
 * is bound to which account. It cannot ask QQ or Weibo whether a token is real: a request counts
 * when it carries the app key that this server gave for that third party and a token.
 */
package localserver;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class OlderLoginServer extends SignInServer {
    private static final String NEW_SMS = "/accounts/1.4/user/new/sms";
    private static final String QUERY_SMS = "/accounts/1.4/user/q/sms";

    private final Map<String, String> appKeys = new ConcurrentHashMap<String, String>();
    private final Map<String, String> bindings = new ConcurrentHashMap<String, String>();
    /** One-key logins whose SMS made the account. */
    private final Set<String> madeBySms = ConcurrentHashMap.newKeySet();
    private boolean ownRoutes;

    public OlderLoginServer() {
        ownRoutes = true;
        appKeys.put("qqsns", "qq-" + UUID.randomUUID());
        appKeys.put("sina", "sina-" + UUID.randomUUID());
        route("/thirdparty/1.2/user3rd/getappkey", new Route() {
            @Override
            public Response answer(Request request) {
                String key = appKeys.get(String.valueOf(request.param("thirdname")));
                if (key == null) {
                    return jsonError("USS-0100");
                }
                return Response.xml("<AppKey><keyvalue>" + key + "</keyvalue><callbackurl>" + url()
                        + "callback</callbackurl></AppKey>");
            }
        });
        route("/authenthird/1.0/thirdLoginBind", new Route() {
            @Override
            public Response answer(Request request) {
                String third = request.param("thirdpartyname");
                String key = third == null ? null : appKeys.get(third);
                String token = request.param("accesstoken");
                if (key == null || !key.equals(request.param("appkey")) || token == null || token.isEmpty()) {
                    return jsonError("USS-0101");
                }
                String thirdUser = third + ":" + request.param("refreshtoken");
                String account = account(request);
                String bound = bindings.get(thirdUser);
                if ("0".equals(request.param("regist"))) {
                    if (account == null || account.isEmpty()) {
                        return jsonError("USS-0100");
                    }
                    if (bound != null && !bound.equals(account)) {
                        return jsonError("USS-0151");
                    }
                    bound = account;
                } else if (bound == null) {
                    bound = third + "_" + request.param("refreshtoken");
                }
                bindings.put(thirdUser, bound);
                Account a = account(bound) != null ? account(bound) : addAccount(bound, token("pw"));
                String tgt = token("tgt");
                tgts.put(tgt, a.name);
                return Response.json("{\"tgt\":\"" + tgt + "\",\"ttl\":\"" + TTL + "\",\"uid\":\"" + a.uid
                        + "\",\"userName\":\"" + a.name + "\"}");
            }
        });
        route("/authenthird/1.0/unBindThird", new Route() {
            @Override
            public Response answer(Request request) {
                Account a = byTgt(request);
                if (a == null) {
                    return jsonError("USS-0120");
                }
                String prefix = request.param("thirdpartyname") + ":";
                for (Map.Entry<String, String> binding : bindings.entrySet()) {
                    if (binding.getKey().startsWith(prefix) && binding.getValue().equals(a.name)) {
                        bindings.remove(binding.getKey());
                        return Response.json("{}");
                    }
                }
                return jsonError("USS-0151");
            }
        });
        route(NEW_SMS, new Route() {
            @Override
            public Response answer(Request request) {
                String password = request.param("password");
                if (password == null || password.isEmpty()) {
                    return error("USS-0100");
                }
                String k = token("k");
                onekeyPasswords.put(k, password);
                return Response.xml("<Message><k>" + k + "</k><ttl>600</ttl><from>" + smsNumber() + "</from><to>"
                        + smsNumber() + "</to><body>" + k + "</body></Message>");
            }
        });
        route(QUERY_SMS, new Route() {
            @Override
            public Response answer(Request request) {
                String k = String.valueOf(request.param("k"));
                String phone = onekeyPhones.get(k);
                if (phone == null) {
                    return onekeyPasswords.containsKey(k) ? Response.xml("<Result><status>-1</status></Result>")
                            : error("USS-0100");
                }
                String made = madeBySms.contains(k) ? "0" : "1";
                return Response.xml("<Result><username>" + phone + "</username><password>Registered " + phone
                        + "</password><status>" + made + "</status><flag>" + made + "</flag></Result>");
            }
        });
    }

    /** This release answers the one-key paths in its own protocol, in place of the sign-in server's. */
    @Override
    public void route(String path, Route route) {
        if (ownRoutes || !(NEW_SMS.equals(path) || QUERY_SMS.equals(path))) {
            super.route(path, route);
        }
    }

    @Override
    public void smsArrived(String phone, String body) {
        boolean existed = account(phone) != null;
        super.smsArrived(phone, body);
        if (!existed && account(phone) != null) {
            madeBySms.add(body.trim());
        }
    }

    /** The account that a third-party user ("qqsns:openid", "sina:uid") is bound to, or null. */
    public String boundAccount(String thirdUser) {
        return bindings.get(thirdUser);
    }

    /** The account that a ticket this server gave belongs to, or null. */
    public String accountOf(String tgt) {
        return tgt == null ? null : tgts.get(tgt);
    }
}
