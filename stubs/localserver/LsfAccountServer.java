/*
 * Stand-in for the account service (uss) that the older account SDK (007) calls: sign-in with a
 * password (a ticket-granting ticket, tgt), service tickets (st) for a realm, tgt renewal and
 * logout, user info by st or tgt, account by st, register, change and forgotten password, and
 * the captcha images those last two check, the third-party (QQ, Weibo) sign-in page and the
 * binding of its user to an account, and the page where a user lets an app that a realm asks
 * consent for have a ticket. It keeps the accounts, passwords, tickets and consents it makes,
 * answers in the XML and JSON that the SDK parses, and refuses a wrong password, an unknown
 * account, a wrong captcha and an unknown ticket with the service's error codes. The third party
 * itself is not rebuilt: its sign-in page signs in a new third-party user at once. The one-key SMS
 * sign-in (accounts/1.4/user/new/sms, accounts/1.4/user/q/sms) is served by OneKeySms, as for the
 * older login release; the SMS that the device sends comes in through smsArrived, and its key's
 * password then signs in with onekpass (authen/1.2/tgt/user/get2), and authen/1.4/tgt/user/get2
 * signs in so and binds the third-party user of an access token that the sign-in page gave (kept);
 * both bindings refuse a token that the page did not give and a user bound to another account.
 */
package localserver;

import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class LsfAccountServer extends LocalServer {
    private final Map<String, String> passwords = new ConcurrentHashMap<String, String>();
    /** The one-key SMS passwords (onekpass), apart from the accounts' own. */
    private final Map<String, String> onekpasses = new ConcurrentHashMap<String, String>();
    private final Map<String, String> userIds = new ConcurrentHashMap<String, String>();
    private final Map<String, String> tgts = new ConcurrentHashMap<String, String>();
    private final Map<String, String> sts = new ConcurrentHashMap<String, String>();
    private final Map<String, String> captchas = new ConcurrentHashMap<String, String>();
    private final Set<String> consentRealms = ConcurrentHashMap.newKeySet();
    private final Set<String> consents = ConcurrentHashMap.newKeySet();
    /** Access tokens that the third-party sign-in page gave, to their party; bindings: "party:token" to account. */
    private final Map<String, String> thirdTokens = new ConcurrentHashMap<String, String>();
    private final Map<String, String> bindings = new ConcurrentHashMap<String, String>();
    private final Random random = new Random();
    private final OneKeySms onekey = new OneKeySms(smsNumber(), new OneKeySms.Accounts() {
        @Override
        public boolean signIn(String phone, String password) {
            boolean made = !passwords.containsKey(phone);
            if (made) {
                addAccount(phone, password);
            }
            onekpasses.put(phone, password);
            return made;
        }
    });

    public LsfAccountServer() {
        Route tgt = new Route() {
            @Override
            public Response answer(Request request) {
                String name = name(request);
                boolean onekey = request.path.endsWith("get2");
                String password = request.param(onekey ? "onekpass" : "password");
                if (!passwords.containsKey(name)) {
                    return fault("USS-0103");
                }
                if (password == null || !password.equals((onekey ? onekpasses : passwords).get(name))) {
                    return fault("USS-0101");
                }
                return ticket(name);
            }
        };
        route("/authen/1.2/tgt/user/get", tgt);
        route("/authen/1.2/tgt/user/get2", tgt);
        route("/wauthen/phonebinding", new Route() {
            @Override
            public Response answer(Request request) throws java.io.IOException {
                return signInAndBind(request, new Route() {
                    @Override
                    public Response answer(Request request) throws java.io.IOException {
                        // regist=1: the third party's email is no account yet and becomes one.
                        if ("1".equals(request.param("regist")) && !passwords.containsKey(name(request))) {
                            addAccount(name(request), request.param("password"));
                        }
                        return tgt.answer(request);
                    }
                });
            }
        });
        route("/authen/1.4/tgt/user/get2", new Route() {
            @Override
            public Response answer(Request request) throws java.io.IOException {
                return signInAndBind(request, tgt);
            }
        });
        route("/wauthen/oauth", new Route() {
            @Override
            public Response answer(Request request) {
                String token = "at-" + UUID.randomUUID();
                thirdTokens.put(token, String.valueOf(request.param("n")));
                String back = request.param("redirect.uri") + "://isbd=0&name=" + request.param("n")
                        + "&accesstoken=" + token;
                return new Response(200, "text/html; charset=utf-8", ("<html><head><meta http-equiv=\"refresh\""
                        + " content=\"0;url=" + back + "\"></head></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
        });
        route("/wauthen/userauthorize", new Route() {
            @Override
            public Response answer(Request request) {
                // The page's script hands this answer to the app when the user agrees.
                String ticket = String.valueOf(request.param("ticket"));
                if (tgts.containsKey(ticket)) {
                    consents.add(tgts.get(ticket) + "/" + request.param("realm"));
                }
                return serviceTicket(ticket);
            }
        });
        route("/authen/1.2/tgt/renew", new Route() {
            @Override
            public Response answer(Request request) {
                String name = tgts.remove(String.valueOf(request.param("lpsutgt")));
                return name == null ? fault("USS-0120") : ticket(name);
            }
        });
        Route st = new Route() {
            @Override
            public Response answer(Request request) {
                String tgtValue = String.valueOf(request.param("lpsutgt"));
                String realm = request.param("realm");
                if (tgts.containsKey(tgtValue) && request.path.endsWith("getbycredential")
                        && consentRealms.contains(realm) && !consents.contains(tgts.get(tgtValue) + "/" + realm)) {
                    return fault("USS-0701#" + url() + "wauthen/userauthorize");
                }
                return serviceTicket(tgtValue);
            }
        };
        route("/authen/1.2/st/getbycredential", st);
        route("/authen/1.2/st/get", st);
        route("/authen/1.2/clientlogout", new Route() {
            @Override
            public Response answer(Request request) {
                return tgts.remove(String.valueOf(request.param("lpsutgt"))) == null ? fault("USS-0120")
                        : Response.xml("<Result>ok</Result>");
            }
        });
        route("/authennoup/1.0/tgt/getbypass", new Route() {
            @Override
            public Response answer(Request request) {
                String name = sts.get(String.valueOf(request.param("passvalue")));
                return name == null ? fault("USS-0120") : ticket(name);
            }
        });
        route("/verifyst/1.2/getuserinfo", new Route() {
            @Override
            public Response answer(Request request) {
                return identity(sts.get(String.valueOf(request.param("lpsust"))));
            }
        });
        route("/autheninfo/1.2/getuserinfobytgt", new Route() {
            @Override
            public Response answer(Request request) {
                return identity(tgts.get(String.valueOf(request.param("lpsutgt"))));
            }
        });
        route("/accounts/1.2/passwd/modify", new Route() {
            @Override
            public Response answer(Request request) {
                String name = name(request);
                if (!passwords.containsKey(name)) {
                    return fault("USS-0103");
                }
                if (!passwords.get(name).equals(request.param("password"))) {
                    return fault("USS-0101");
                }
                passwords.put(name, request.param("newpassword"));
                return Response.xml("<Result>ok</Result>");
            }
        });
        route("/accounts/1.2/passwd/forgot", new Route() {
            @Override
            public Response answer(Request request) {
                if (!captchaMatches(request)) {
                    return fault("USS-0140");
                }
                if (!passwords.containsKey(name(request))) {
                    return fault("USS-0103");
                }
                passwords.put(name(request), String.valueOf(100000 + random.nextInt(900000)));
                return Response.xml("<Result>ok</Result>");
            }
        });
        route("/accounts/1.2/user/newdevice", new Route() {
            @Override
            public Response answer(Request request) {
                if (!captchaMatches(request)) {
                    return fault("USS-0140");
                }
                if (passwords.containsKey(name(request))) {
                    return fault("USS-0104");
                }
                addAccount(name(request), request.param("password"));
                return Response.xml("<Result>ok</Result>");
            }
        });
        route("/capt/1.2/getimage", new Route() {
            @Override
            public Response answer(Request request) {
                captchas.put(String.valueOf(request.param("t")), String.valueOf(10000 + random.nextInt(90000)));
                return new Response(200, "image/png", PNG);
            }
        });
        onekey.serve(this);
    }

    /** Adds an account that can sign in with the password; returns its user id. */
    public String addAccount(String name, String password) {
        passwords.put(name, password);
        String id = String.valueOf(10000 + userIds.size());
        userIds.put(name, id);
        return id;
    }

    /** The number that one-key sign-ins send their SMS to. */
    public String smsNumber() {
        return "10690000";
    }

    /** An SMS has come to smsNumber from the phone (see OneKeySms). */
    public void smsArrived(String phone, String body) {
        onekey.smsArrived(phone, body);
    }

    /** Service tickets for the realm need the user's consent, given once on the consent page. */
    public void askConsent(String realm) {
        consentRealms.add(realm);
    }

    public String password(String name) {
        return passwords.get(name);
    }

    /** The text of the last captcha image served for the captcha id (what a person reads). */
    public String captcha(String id) {
        return captchas.get(id);
    }

    /**
     * Refuses an access token that the sign-in page did not give (USS-0191) and a third-party user
     * bound to another account (USS-0195); else signs in with signIn and, when it succeeds, binds
     * the third-party user to that account.
     */
    private Response signInAndBind(Request request, Route signIn) throws java.io.IOException {
        String token = String.valueOf(request.param("accesstoken"));
        String thirdUser = request.param("name") + ":" + token;
        if (!String.valueOf(request.param("name")).equals(thirdTokens.get(token))) {
            return fault("USS-0191");
        }
        if (bindings.containsKey(thirdUser) && !bindings.get(thirdUser).equals(name(request))) {
            return fault("USS-0195");
        }
        Response signedIn = signIn.answer(request);
        if (signedIn.status == 200) {
            bindings.put(thirdUser, name(request));
        }
        return signedIn;
    }

    /** The account that a third-party user ("qqsns:" + its access token) is bound to, or null. */
    public String boundAccount(String thirdUser) {
        return bindings.get(thirdUser);
    }

    /** The account that holds the service ticket, or null. */
    public String accountOfSt(String st) {
        return sts.get(st);
    }

    private boolean captchaMatches(Request request) {
        String code = captchas.remove(String.valueOf(request.param("t")));
        return code != null && code.equals(request.param("c"));
    }

    private static String name(Request request) {
        return request.param("msisdn") != null ? request.param("msisdn") : request.param("email");
    }

    private Response ticket(String name) {
        String value = "tgt-" + UUID.randomUUID();
        tgts.put(value, name);
        return Response.xml("<LoginResponse><TicketInfo><Name>lpstgt</Name><Value>" + value
                + "</Value><TTL>86400</TTL><Userid>" + userIds.get(name) + "</Userid><Username>" + name
                + "</Username></TicketInfo></LoginResponse>");
    }

    private Response serviceTicket(String tgtValue) {
        String name = tgts.get(tgtValue);
        if (name == null) {
            return fault("USS-0120");
        }
        String value = "st-" + UUID.randomUUID();
        sts.put(value, name);
        return Response.xml("<STResponse><TicketInfo><Name>lpsst</Name><Value>" + value
                + "</Value><TTL>7200</TTL></TicketInfo><TicketInfo><Name>lpstgt</Name><Value>"
                + tgtValue + "</Value><TTL>86400</TTL></TicketInfo></STResponse>");
    }

    private Response identity(String name) {
        if (name == null) {
            return fault("USS-0120");
        }
        return Response.json("{\"IdentityInfo\":{\"AccountID\":\"" + userIds.get(name) + "\",\"Username\":\""
                + name + "\",\"DeviceID\":\"\",\"verified\":\"1\"}}");
    }

    private static Response fault(String code) {
        return new Response(400, "text/xml; charset=utf-8",
                ("<Error><Code>" + code + "</Code></Error>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** A 1x1 grey PNG. */
    private static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGNoaGgAAAMEAYFL09IQAAAAAElFTkSuQmCC");
}
