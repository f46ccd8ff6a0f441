/*
 * Stand-in for the account service paths of the older login release (009): the third-party app
 * keys (thirdparty/1.2/user3rd/getappkey) and third-party login and binding
 * (authenthird/1.0/thirdLoginBind). It keeps the accounts it makes and which third-party user is
 * bound to which account. It cannot ask QQ or Weibo whether a token is real: a request counts
 * when it carries the app key that this server gave for that third party and a token.
 */
package localserver;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class OlderLoginServer extends LocalServer {
    private final Map<String, String> appKeys = new ConcurrentHashMap<String, String>();
    private final Map<String, String> bindings = new ConcurrentHashMap<String, String>();
    private final Map<String, String> tickets = new ConcurrentHashMap<String, String>();

    public OlderLoginServer() {
        appKeys.put("qqsns", "qq-" + UUID.randomUUID());
        appKeys.put("sina", "sina-" + UUID.randomUUID());
        route("/thirdparty/1.2/user3rd/getappkey", new Route() {
            @Override
            public Response answer(Request request) {
                String key = appKeys.get(String.valueOf(request.param("thirdname")));
                if (key == null) {
                    return error(400, "USS-0100");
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
                    return error(401, "USS-0101");
                }
                String thirdUser = third + ":" + request.param("refreshtoken");
                String account = request.param("email") != null ? request.param("email") : request.param("msisdn");
                String bound = bindings.get(thirdUser);
                if ("0".equals(request.param("regist"))) {
                    if (account == null || account.isEmpty()) {
                        return error(400, "USS-0100");
                    }
                    if (bound != null && !bound.equals(account)) {
                        return error(400, "USS-0151");
                    }
                    bindings.put(thirdUser, account);
                    bound = account;
                } else if (bound == null) {
                    bound = third + "_" + request.param("refreshtoken");
                    bindings.put(thirdUser, bound);
                }
                String tgt = UUID.randomUUID().toString();
                tickets.put(tgt, bound);
                return Response.json("{\"tgt\":\"" + tgt + "\",\"ttl\":\"3600\",\"uid\":\"" + Math.abs(bound.hashCode())
                        + "\",\"userName\":\"" + bound + "\"}");
            }
        });
    }

    /** The account that a third-party user ("qqsns:openid", "sina:uid") is bound to, or null. */
    public String boundAccount(String thirdUser) {
        return bindings.get(thirdUser);
    }

    /** The account that a ticket this server gave belongs to, or null. */
    public String accountOf(String tgt) {
        return tgt == null ? null : tickets.get(tgt);
    }

    static Response error(int status, String code) {
        return new Response(status, "application/json; charset=utf-8",
                ("{\"Error\":{\"Code\":\"" + code + "\"}}").getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }
}
