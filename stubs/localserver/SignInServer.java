/*
 * Stand-in for the sign-in and account service (uss): keeps accounts (name, password, uid, the
 * location that a registration named, answered in the identity), tickets (tgt), service tokens
 * (st) and verify codes, and answers the paths that the login code calls in the formats it parses
 * (XML TicketInfo and Error/Code, JSON IdentityInfo and Error/Code).
 * A test gives it accounts (addAccount) and the apps that may get tokens for a realm (allowApp:
 * package name and the signature key that the code sends); a token request from another package
 * or signature is refused. Verify codes are kept for the test to read (code), as if sent by SMS.
 * A one-key login's query answers status -1 until its SMS has come (smsArrived), then 0 for an
 * account that the SMS made, 1 for one that was there. The real-name status of the token's user
 * (user/ifUserAuthenticated) is -1 until the account has registered a real name. A password
 * check takes a password plain or double-MD5 (passwordMatches).
 * The other login releases' stand-ins extend it and add their own paths (route).
 */
package localserver;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SignInServer extends LocalServer {
    public static final String TTL = "86400";

    /** An account as the server keeps it. */
    public static class Account {
        public final String name;
        public volatile String password;
        /** The password of the account's last one-key SMS sign-in (onekpass), apart from its own. */
        public volatile String onekpass;
        public final String uid;
        /** The location that its registration named (reglocation), or null. */
        public volatile String location;

        Account(String name, String password, String uid) {
            this.name = name;
            this.password = password;
            this.uid = uid;
        }
    }

    protected final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
    /** Live tickets: tgt to account name. */
    protected final Map<String, String> tgts = new ConcurrentHashMap<String, String>();
    /** Live service tokens: st to "realm account-name". */
    protected final Map<String, String> sts = new ConcurrentHashMap<String, String>();
    /** The last verify code sent to each account. */
    protected final Map<String, String> codes = new ConcurrentHashMap<String, String>();
    /** Realm to "package signature" of the app that may get its tokens. */
    protected final Map<String, String> apps = new ConcurrentHashMap<String, String>();
    /** One-key SMS logins under way: key to the password; the phone once its SMS has come. */
    protected final Map<String, String> onekeyPasswords = new ConcurrentHashMap<String, String>();
    protected final Map<String, String> onekeyPhones = new ConcurrentHashMap<String, String>();
    private final java.util.Set<String> onekeyMade = ConcurrentHashMap.newKeySet();
    /** The phone that an account registered its real name with (the account centre's real-name screens). */
    public final Map<String, String> realNames = new ConcurrentHashMap<String, String>();
    private final SecureRandom random = new SecureRandom();
    private int nextUid = 10001;

    /** A service ticket for a user's TGT (authen/1.2/st/get, getbycredential). */
    protected final Route serviceTicket = new Route() {
        public Response answer(Request r) {
            Account a = byTgt(r);
            String realm = r.param("realm");
            String app = realm == null ? null : apps.get(realm);
            if (a == null) {
                return error("USS-0120");
            }
            if (app == null) {
                return error("USS-0121");
            }
            if (!app.equals(r.param("packagename") + " " + r.param("packagesign"))) {
                return error("USS-0123");
            }
            String st = token("st");
            sts.put(st, realm + " " + a.name);
            return Response.xml("<TicketInfo><Name>lpsust</Name><Value>" + st + "</Value><TTL>"
                    + TTL + "</TTL><Userid>" + a.uid + "</Userid></TicketInfo>");
        }
    };

    public SignInServer() {
        route("/authen/1.2/tgt/user/get", new Route() {
            public Response answer(Request r) {
                Account a = accounts.get(String.valueOf(account(r)));
                boolean onekey = r.path.endsWith("get2");
                String pass = r.param(onekey ? "onekpass" : "password");
                if (a == null) {
                    return error("USS-0103");
                }
                if (!(onekey ? pass != null && pass.equals(a.onekpass) : passwordMatches(a, r, pass))) {
                    return error("USS-0101");
                }
                return ticket(a, true);
            }
        });
        route("/authen/1.2/tgt/renew", new Route() {
            public Response answer(Request r) {
                Account a = byTgt(r);
                return a == null ? error("USS-0120") : ticket(a, false);
            }
        });
        route("/authen/1.2/st/", serviceTicket);
        route("/authen/1.2/clientlogout", new Route() {
            public Response answer(Request r) {
                tgts.remove(String.valueOf(r.param("lpsutgt")));
                return Response.xml("");
            }
        });
        route("/verifyst/1.2/getuserinfo", new Route() {
            public Response answer(Request r) {
                String owner = sts.get(String.valueOf(r.param("lpsust")));
                if (owner == null || !owner.startsWith(r.param("realm") + " ")) {
                    return jsonError("USS-0540");
                }
                return identity(accounts.get(owner.substring(owner.indexOf(' ') + 1)));
            }
        });
        route("/user/ifUserAuthenticated", new Route() {
            public Response answer(Request r) {
                String owner = sts.get(String.valueOf(r.param("lpsust")));
                if (owner == null || !owner.startsWith(r.param("realm") + " ")) {
                    return jsonError("USS-0540");
                }
                String mobile = realNames.get(owner.substring(owner.indexOf(' ') + 1));
                return Response.json("{\"result\":\"" + (mobile == null ? "-1" : "1") + "\",\"realMobile\":\""
                        + (mobile == null ? "" : mobile) + "\"}");
            }
        });
        route("/autheninfo/1.2/getuserinfobytgt", new Route() {
            public Response answer(Request r) {
                Account a = byTgt(r);
                return a == null ? jsonError("USS-0120") : identity(a);
            }
        });
        route("/accounts/1.4/getUid", new Route() {
            public Response answer(Request r) {
                Account a = accounts.get(String.valueOf(account(r)));
                return a == null ? jsonError("USS-0103") : Response.json("{\"uid\":\"" + a.uid + "\"}");
            }
        });
        route("/accounts/1.4/sendVerifyCode", new Route() {
            public Response answer(Request r) {
                String code = String.valueOf(100000 + random.nextInt(900000));
                codes.put(account(r), code);
                return Response.xml("");
            }
        });
        route("/accounts/1.4/verifySendCode", new Route() {
            public Response answer(Request r) {
                return codeMatches(account(r), r.param("code")) ? Response.xml("") : error("USS-0140");
            }
        });
        route("/accounts/1.4/regLogin", new Route() {
            public Response answer(Request r) {
                String name = account(r);
                if (!codeMatches(name, r.param("code"))) {
                    return error("USS-0140");
                }
                codes.remove(name);
                Account a = accounts.get(name);
                if (a == null) {
                    String password = r.param("password");
                    a = addAccount(name, password != null ? password : token("pw"));
                    a.location = r.param("reglocation");
                }
                return ticket(a, true);
            }
        });
        route("/accounts/1.4/mpwd", new Route() {
            public Response answer(Request r) {
                String name = account(r);
                Account a = accounts.get(name);
                if (a == null) {
                    return error("USS-0103");
                }
                String proof = r.param("verifycode");
                boolean ok = "2".equals(r.param("type")) ? codeMatches(name, proof) : a.password.equals(proof);
                if (!ok) {
                    return error("2".equals(r.param("type")) ? "USS-0140" : "USS-0101");
                }
                codes.remove(name);
                a.password = r.param("password");
                return Response.xml("");
            }
        });
        route("/accounts/1.2/passwd/modify", new Route() {
            public Response answer(Request r) {
                Account a = accounts.get(String.valueOf(account(r)));
                if (a == null || !passwordMatches(a, r, r.param("password"))) {
                    return error(a == null ? "USS-0103" : "USS-0101");
                }
                a.password = r.param("newpassword");
                return Response.xml("");
            }
        });
        route("/accounts/1.4/user/new/sms", new Route() {
            public Response answer(Request r) {
                String k = token("k");
                onekeyPasswords.put(k, String.valueOf(r.param("password")));
                return Response.xml("<Result><k>" + k + "</k><ttl>600</ttl><to>" + smsNumber()
                        + "</to><body>" + k + "</body></Result>");
            }
        });
        route("/accounts/1.4/user/q/sms", new Route() {
            public Response answer(Request r) {
                String k = String.valueOf(r.param("k"));
                String phone = onekeyPhones.get(k);
                if (phone == null) {
                    return Response.xml("<Result><status>-1</status></Result>");
                }
                // 0 (flag 0): the SMS made the account; 1 (flag 1): the account was there
                String made = onekeyMade.contains(k) ? "0" : "1";
                return Response.xml("<Result><username>" + phone + "</username><password>"
                        + accounts.get(phone).onekpass + "</password><status>" + made + "</status><flag>"
                        + made + "</flag></Result>");
            }
        });
    }

    /** Adds (or replaces) an account; returns it. */
    public synchronized Account addAccount(String name, String password) {
        Account a = new Account(name, password, String.valueOf(nextUid++));
        accounts.put(name, a);
        return a;
    }

    public Account account(String name) {
        return accounts.get(name);
    }

    /** Lets the app with this package name and signature key get tokens for the realm. */
    public void allowApp(String realm, String packageName, String signature) {
        apps.put(realm, packageName + " " + signature);
    }

    /** A token of the realm for the account, as the login gets it (for a test that starts past the login). */
    public String serviceToken(String realm, String name) {
        String st = token("st");
        sts.put(st, realm + " " + name);
        return st;
    }

    /** The last verify code sent to the account, or null. */
    public String code(String account) {
        return codes.get(account);
    }

    /** The number that one-key logins send their SMS to. */
    public String smsNumber() {
        return "10690000";
    }

    /**
     * An SMS has come to smsNumber from the phone: the one-key login whose key it carries makes
     * (or opens) the phone's account and gives it the password that the device chose as onekpass.
     */
    public void smsArrived(String phone, String body) {
        String password = onekeyPasswords.remove(body.trim());
        if (password != null) {
            Account a = accounts.get(phone);
            if (a == null) {
                a = addAccount(phone, password);
                onekeyMade.add(body.trim());
            }
            a.onekpass = password;
            onekeyPhones.put(body.trim(), phone);
        }
    }

    /** The account named in the query (email=... or msisdn=...). */
    protected static String account(Request r) {
        String email = r.param("email");
        return email != null ? email : r.param("msisdn");
    }

    protected Account byTgt(Request r) {
        String name = tgts.get(String.valueOf(r.param("lpsutgt")));
        return name == null ? null : accounts.get(name);
    }

    protected boolean codeMatches(String account, String code) {
        return account != null && code != null && code.equals(codes.get(account));
    }

    /** A new ticket for the account, in the TicketInfo XML (with the user name or not). */
    protected Response ticket(Account a, boolean withName) {
        String tgt = token("tgt");
        tgts.put(tgt, a.name);
        return Response.xml("<LoginResponse><TicketInfo><Value>" + tgt + "</Value><TTL>" + TTL
                + "</TTL><Userid>" + a.uid + "</Userid>" + (withName ? "<Username>" + a.name
                + "</Username>" : "") + "</TicketInfo></LoginResponse>");
    }

    protected static Response identity(Account a) {
        return Response.json("{\"IdentityInfo\":{\"AccountID\":\"" + a.uid + "\",\"Username\":\""
                + a.name + "\",\"verified\":\"1\"" + (a.location == null ? "" : ",\"location\":\"" + a.location + "\"")
                + "}}");
    }

    /**
     * Whether the password sent matches the account's. Either may be in the double-MD5 form: the
     * account keeps a password as the device sent it, plain (the login chain) or, with
     * passwordEncryptionType=1, hashed (001's account centre).
     */
    protected static boolean passwordMatches(Account a, Request r, String sent) {
        boolean hashed = "1".equals(r.param("passwordEncryptionType"));
        return sent != null && (a.password.equals(sent) || (hashed ? md5md5(a.password).equals(sent) : a.password.equals(md5md5(sent))));
    }

    static String md5md5(String s) {
        try {
            for (int i = 0; i < 2; i++) {
                byte[] d = java.security.MessageDigest.getInstance("MD5").digest(s.getBytes(java.nio.charset.StandardCharsets.UTF_8));
                s = String.format("%032x", new java.math.BigInteger(1, d));
            }
            return s;
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    protected static Response error(String code) {
        return new Response(400, "text/xml; charset=utf-8",
                ("<Error><Code>" + code + "</Code></Error>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    protected static Response jsonError(String code) {
        return new Response(400, "application/json; charset=utf-8",
                ("{\"Error\":{\"Code\":\"" + code + "\"}}").getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    protected String token(String kind) {
        return kind + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }
}
