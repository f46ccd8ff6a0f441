/*
 * Stand-in for the account service paths of the older login release (009), over the sign-in
 * stand-in: the third-party app keys (thirdparty/1.2/user3rd/getappkey), third-party login and
 * binding (authenthird/1.0/thirdLoginBind, unBindThird), and that release's SMS one-key
 * registration (accounts/1.4/user/new/sms, accounts/1.4/user/q/sms), which OneKeySms serves, and
 * the binding status page (wsdk/ssostatussingle.jhtml: whether the ticket's account is bound to
 * the party, sent back to the app as openapp.lenovoid://<state>). It keeps which third-party user
 * is bound to which account. It cannot ask QQ or Weibo whether a
 * token is real: a request counts when it carries the app key that this server gave for that
 * third party and a token.
 */
package localserver;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class OlderLoginServer extends SignInServer {
    private final Map<String, String> appKeys = new ConcurrentHashMap<String, String>();
    private final Map<String, String> bindings = new ConcurrentHashMap<String, String>();
    /** The one-key SMS sign-in, as the older account SDK's stand-in serves it too. */
    private final OneKeySms onekey = new OneKeySms(smsNumber(), new OneKeySms.Accounts() {
        @Override
        public boolean signIn(String phone, String password) {
            Account a = account(phone);
            boolean made = a == null;
            if (made) {
                a = addAccount(phone, password);
            }
            a.onekpass = password;
            return made;
        }
    });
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
                        return jsonError("USS-0195");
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
                return jsonError("USS-0213");
            }
        });
        route("/wsdk/ssostatussingle.jhtml", new Route() {
            @Override
            public Response answer(Request request) {
                String name = accountOf(request.param("ticket"));
                String party = request.param("singleAuth");
                if (name == null || !appKeys.containsKey(String.valueOf(party))) {
                    return error(name == null ? "USS-0120" : "USS-0100");
                }
                String state = party + (bindings.entrySet().stream().anyMatch(b -> b.getKey().startsWith(party + ":")
                        && b.getValue().equals(name)) ? " bound to " : " not bound to ") + name;
                return new Response(200, "text/html; charset=utf-8", ("<html><head><meta http-equiv=\"refresh\""
                        + " content=\"0;url=openapp.lenovoid://" + URLEncoder.encode(state, StandardCharsets.UTF_8)
                        + "\"></head><body>" + state + "</body></html>").getBytes(StandardCharsets.UTF_8));
            }
        });
        onekey.serve(this);
    }

    /** This release answers the one-key paths in its own protocol, in place of the sign-in server's. */
    @Override
    public void route(String path, Route route) {
        if (ownRoutes || !(OneKeySms.NEW_SMS.equals(path) || OneKeySms.QUERY_SMS.equals(path))) {
            super.route(path, route);
        }
    }

    @Override
    public void smsArrived(String phone, String body) {
        onekey.smsArrived(phone, body);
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
