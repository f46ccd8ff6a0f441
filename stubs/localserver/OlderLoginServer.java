/*
 * Stand-in for the account service paths of the older login release (009): the third-party app
 * keys (thirdparty/1.2/user3rd/getappkey) and third-party login and binding
 * (authenthird/1.0/thirdLoginBind, unBindThird), and the SMS one-key registration (accounts/1.4/user/new/sms,
 * accounts/1.4/user/q/sms) with its login (authen/1.2/tgt/user/get2, or get with the password)
 * and service ticket (authen/1.2/st/get). It keeps the accounts it makes and which third-party user is bound to which
 * account. It cannot ask QQ or Weibo whether a token is real: a request counts when it carries the
 * app key that this server gave for that third party and a token. It has no SMS gateway: a test
 * hands on the message that the phone sent with smsArrived.
 */
package localserver;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class OlderLoginServer extends LocalServer {
    private final Map<String, String> appKeys = new ConcurrentHashMap<String, String>();
    private final Map<String, String> bindings = new ConcurrentHashMap<String, String>();
    private final Map<String, String> tickets = new ConcurrentHashMap<String, String>();
    private final Map<String, String> passwords = new ConcurrentHashMap<String, String>();
    /** One-key registrations by their key: the password they were opened with, then the phone. */
    private final Map<String, String[]> registrations = new ConcurrentHashMap<String, String[]>();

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
        route("/authenthird/1.0/unBindThird", new Route() {
            @Override
            public Response answer(Request request) {
                String account = accountOf(request.param("lpsutgt"));
                if (account == null) {
                    return error(401, "USS-0120");
                }
                String prefix = request.param("thirdpartyname") + ":";
                for (Map.Entry<String, String> binding : bindings.entrySet()) {
                    if (binding.getKey().startsWith(prefix) && binding.getValue().equals(account)) {
                        bindings.remove(binding.getKey());
                        return Response.json("{}");
                    }
                }
                return error(400, "USS-0151");
            }
        });
        routeOneKey();
    }

    private void routeOneKey() {
        route("/accounts/1.4/user/new/sms", new Route() {
            @Override
            public Response answer(Request request) {
                String password = request.param("password");
                if (password == null || password.isEmpty()) {
                    return error(400, "USS-0100");
                }
                String k = UUID.randomUUID().toString();
                registrations.put(k, new String[] {password, null});
                return Response.xml("<Message><k>" + k + "</k><ttl>600</ttl><from>" + SMS_NUMBER + "</from><to>"
                        + SMS_NUMBER + "</to><body>REG " + k + "</body></Message>");
            }
        });
        route("/accounts/1.4/user/q/sms", new Route() {
            @Override
            public Response answer(Request request) {
                String[] registration = registrations.get(String.valueOf(request.param("k")));
                if (registration == null) {
                    return error(400, "USS-0100");
                }
                if (registration[1] == null) {
                    return Response.xml("<Result><status>-1</status></Result>");
                }
                boolean created = passwords.putIfAbsent(registration[1], registration[0]) == null;
                return Response.xml("<Result><username>" + registration[1] + "</username><password>Registered " + registration[1]
                        + "</password><status>" + (created ? 0 : 1) + "</status><flag>" + (created ? 0 : 1) + "</flag></Result>");
            }
        });
        route("/authen/1.2/tgt/user/get", new Route() {
            @Override
            public Response answer(Request request) {
                String account = request.param("msisdn") != null ? request.param("msisdn") : request.param("email");
                String password = account == null ? null : passwords.get(account);
                String given = request.path.endsWith("get2") ? request.param("onekpass") : request.param("password");
                if (password == null || !password.equals(given)) {
                    return new Response(403, "text/xml; charset=utf-8", bytes("<Error><Code>USS-0101</Code></Error>"));
                }
                String tgt = UUID.randomUUID().toString();
                tickets.put(tgt, account);
                return Response.xml("<TicketInfo><Value>" + tgt + "</Value><TTL>3600</TTL><Userid>"
                        + Math.abs(account.hashCode()) + "</Userid><Username>" + account + "</Username></TicketInfo>");
            }
        });
        route("/authen/1.2/st/get", new Route() {
            @Override
            public Response answer(Request request) {
                String account = accountOf(request.param("lpsutgt"));
                if (account == null) {
                    return new Response(403, "text/xml; charset=utf-8", bytes("<Error><Code>USS-0120</Code></Error>"));
                }
                return Response.xml("<TicketInfo><Name>lpsst</Name><Value>st-" + account + "-" + request.param("realm")
                        + "</Value><TTL>3600</TTL></TicketInfo>");
            }
        });
    }

    /** An account that signs in with a password. */
    public void addAccount(String name, String password) {
        passwords.put(name, password);
    }

    /** The number that the one-key registration SMS goes to. */
    public static final String SMS_NUMBER = "10690000";

    /** An SMS that a phone sent to SMS_NUMBER: its body names the registration it confirms. */
    public void smsArrived(String phone, String body) {
        String[] registration = body.startsWith("REG ") ? registrations.get(body.substring(4)) : null;
        if (registration != null) {
            registration[1] = phone;
        }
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
        return new Response(status, "application/json; charset=utf-8", bytes("{\"Error\":{\"Code\":\"" + code + "\"}}"));
    }

    static byte[] bytes(String s) {
        return s.getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }
}
