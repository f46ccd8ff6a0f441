/*
 * Stand-in for the account service paths that the account centre of the other login release (001
 * com/lenovo/lsf/lenovoid) calls, over the sign-in stand-in: whether a name is taken
 * (accounts/1.4/getIsExistBtName), the verify codes that it sends to a phone or mailbox
 * (accounts/1.4/sendSmsCode, kept for the test to read with code(name)) for the sign-in
 * stand-in's registration with a code (accounts/1.4/regLogin, with the password that the device sends),
 * login with a code sent to a phone (accounts1.2/1.4/sendRegLoginClientCode and regLoginClientByCode,
 * which make the phone's account when it has none; a wrong code is status 110002),
 * the one-time code that its web pages (such as the country list) are opened with
 * (wauthen2/sdk/code, kept: sdkCodes), and real-name registration of a signed-in account with a
 * code sent to the phone named (user/userRealNameAuthenticate; kept in realNames, which the
 * sign-in stand-in's real-name status reads), the check of the signed-in user's password
 * (authen/1.2/user/checkLgState) and the change of an account's name to one that a code was sent
 * to (accounts/1.4/changeAccount), and the safe mailbox or phone that a signed-in account binds with
 * a code sent to it (accounts/1.4/bindAccount; kept in safeContacts), and the activation of a
 * signed-in account's phone with a code sent to it (accounts/1.2/v/gotoverify and verifymsisdn; a
 * wrong code is USS-0181; kept in activated), and the binding of a third-party sign-in to an account
 * that a code sent to it proves, made with the password sent when it has none, or to an account and
 * its password (user/account/thirdParty/thirdLoginBind; kept in thirdParties; answers a new ticket),
 * and, for a token's user, the hub's extra info (user/getUserExtraInfo; isHalf 2 for an account that
 * a code login made, until its password changes), whether safe questions are
 * set (user/authen/safe/hasSafeQuestion; kept in safeQuestions), the profile
 * (uki/1.0/getukiuserinfohtml; the nick name kept in nickNames), the first and last name
 * (userkeyinfo/1.1/get; kept in fullNames) and the photo (uki/1.0/uploadjhtml, kept in photos and
 * served at uki/photo; uki/1.0/getimageinfo answers its version and address).
 * Passwords are kept as the device sends them: plain (the login chain) or, with
 * passwordEncryptionType=1, as their double MD5 (001); a password check takes either form.
 */
package localserver;

public class AccountCentreServer extends SignInServer {
    /** The web page codes given out, in order. */
    public final java.util.List<String> sdkCodes = new java.util.concurrent.CopyOnWriteArrayList<String>();
    /** The safe mailbox or phone bound to each account name. */
    public final java.util.Map<String, String> safeContacts = new java.util.concurrent.ConcurrentHashMap<String, String>();
    /** The accounts whose phone has been activated. */
    public final java.util.Set<String> activated = java.util.concurrent.ConcurrentHashMap.newKeySet();
    /** The third-party sign-in bound to each account name. */
    public final java.util.Map<String, String> thirdParties = new java.util.concurrent.ConcurrentHashMap<String, String>();
    /** The accounts that have set their safe questions (on the account centre's web page). */
    public final java.util.Set<String> safeQuestions = java.util.concurrent.ConcurrentHashMap.newKeySet();
    /** The nick name of each account name. */
    public final java.util.Map<String, String> nickNames = new java.util.concurrent.ConcurrentHashMap<String, String>();

    /** The first and last name of each account name. */
    public final java.util.Map<String, String[]> fullNames = new java.util.concurrent.ConcurrentHashMap<String, String[]>();
    /** The photo of each account name, as uploaded (base64 JPEG). */
    public final java.util.Map<String, String> photos = new java.util.concurrent.ConcurrentHashMap<String, String>();
    /** The accounts that a code login made, with the password made for them: half accounts until they set their own. */
    private final java.util.Map<String, String> madeByCode = new java.util.concurrent.ConcurrentHashMap<String, String>();

    /** The photo's version and address (INFO versionkey, uri), empty without a photo. */
    private Response imageInfo(Account a) {
        String photo = photos.get(a.name);
        return Response.json("{\"INFO\":{\"versionkey\":\"" + (photo == null ? "" : Integer.toHexString(photo.hashCode()))
                + "\",\"uri\":\"" + (photo == null ? "" : url() + "uki/photo?name=" + java.net.URLEncoder.encode(a.name,
                java.nio.charset.StandardCharsets.UTF_8)) + "\"}}");
    }

    /** The account whose live token for the realm the request carries, or null. */
    protected Account bySt(Request r) {
        String owner = sts.get(String.valueOf(r.param("lpsust")));
        return owner == null || !owner.startsWith(r.param("realm") + " ") ? null
                : accounts.get(owner.substring(owner.indexOf(' ') + 1));
    }

    public AccountCentreServer() {
        route("/accounts/1.4/getIsExistBtName", new Route() {
            public Response answer(Request r) {
                return accounts.containsKey(String.valueOf(account(r))) ? Response.json("{}") : jsonError("USS-0103");
            }
        });
        route("/accounts/1.4/sendSmsCode", new Route() {
            public Response answer(Request r) {
                String name = account(r);
                if (name == null) {
                    return error("USS-0100");
                }
                codes.put(name, String.valueOf(100000 + (int) (Math.random() * 900000)));
                return Response.xml("");
            }
        });
        route("/wauthen2/sdk/code", new Route() {
            public Response answer(Request r) {
                String code = token("sdk");
                sdkCodes.add(code);
                return Response.json("{\"data\":\"" + code + "\"}");
            }
        });
        route("/accounts1.2/1.4/sendRegLoginClientCode", new Route() {
            public Response answer(Request r) {
                codes.put(String.valueOf(r.param("mobile")), String.valueOf(100000 + (int) (Math.random() * 900000)));
                return Response.json("{\"status\":1}");
            }
        });
        route("/accounts1.2/1.4/regLoginClientByCode", new Route() {
            public Response answer(Request r) {
                String phone = r.param("mobile");
                if (!codeMatches(phone, r.param("code"))) {
                    return Response.json("{\"status\":110002,\"message\":\"wrong code\"}");
                }
                codes.remove(phone);
                Account a = accounts.get(phone);
                if (a == null) {
                    a = addAccount(phone, token("pw"));
                    madeByCode.put(phone, a.password);
                }
                String tgt = token("tgt");
                tgts.put(tgt, a.name);
                return Response.json("{\"status\":1,\"data\":{\"accountId\":\"" + a.uid + "\",\"tgt\":\"" + tgt
                        + "\",\"tgtTtl\":\"" + TTL + "\"}}");
            }
        });
        route("/user/userRealNameAuthenticate", new Route() {
            public Response answer(Request r) {
                String owner = sts.get(String.valueOf(r.param("lpsust")));
                if (owner == null || !owner.startsWith(r.param("realm") + " ")) {
                    return jsonError("USS-0540");
                }
                String mobile = r.param("RealMobile");
                if (!codeMatches(mobile, r.param("verifyCode"))) {
                    return jsonError("USS-0140");
                }
                codes.remove(mobile);
                String name = owner.substring(owner.indexOf(' ') + 1);
                return Response.json("{\"result\":\"" + (realNames.putIfAbsent(name, mobile) == null ? "1" : "-1") + "\"}");
            }
        });
        route("/authen/1.2/user/checkLgState", new Route() {
            public Response answer(Request r) {
                Account a = accounts.get(String.valueOf(account(r)));
                if (a == null || !sts.containsKey(String.valueOf(r.param("lpsust")))) {
                    return error(a == null ? "USS-0103" : "USS-0540");
                }
                return passwordMatches(a, r, r.param("password")) ? Response.xml("") : error("USS-0101");
            }
        });
        route("/accounts/1.4/changeAccount", new Route() {
            public Response answer(Request r) {
                Account a = accounts.get(String.valueOf(r.param("oaccount")));
                String name = r.param("naccount");
                if (a == null || !passwordMatches(a, r, r.param("password"))) {
                    return error(a == null ? "USS-0103" : "USS-0101");
                }
                if (!codeMatches(name, r.param("ncode"))) {
                    return error("USS-0140");
                }
                codes.remove(name);
                accounts.remove(a.name);
                accounts.put(name, new Account(name, a.password, a.uid));
                return Response.xml("");
            }
        });
        route("/accounts/1.4/bindAccount", new Route() {
            public Response answer(Request r) {
                Account a = byTgt(r);
                String contact = r.param("asaccount");
                if (a == null) {
                    return error("USS-0120");
                }
                if (!codeMatches(contact, r.param("ascode"))) {
                    return error("USS-0140");
                }
                codes.remove(contact);
                safeContacts.put(a.name, contact);
                return Response.xml("");
            }
        });
        route("/accounts/1.2/v/gotoverify", new Route() {
            public Response answer(Request r) {
                Account a = byTgt(r);
                if (a == null || !a.name.equals(r.param("verifyobject"))) {
                    return error(a == null ? "USS-0120" : "USS-0100");
                }
                codes.put(a.name, String.valueOf(100000 + (int) (Math.random() * 900000)));
                return Response.xml("");
            }
        });
        route("/accounts/1.2/v/verifymsisdn", new Route() {
            public Response answer(Request r) {
                Account a = byTgt(r);
                if (a == null || !a.name.equals(r.param("msisdn"))) {
                    return error(a == null ? "USS-0120" : "USS-0100");
                }
                if (!codeMatches(a.name, r.param("c"))) {
                    return error("USS-0181");
                }
                codes.remove(a.name);
                activated.add(a.name);
                return Response.xml("");
            }
        });
        route("/user/getUserExtraInfo", new Route() {
            public Response answer(Request r) {
                Account a = bySt(r);
                if (a == null) {
                    return jsonError("USS-0540");
                }
                String third = thirdParties.get(a.name);
                return Response.json("{\"uid\":\"" + a.uid + "\",\"userName\":\"" + a.name + "\",\"thirdPartyName\":\""
                        + (third == null ? "" : third) + "\",\"isHalf\":\"" + (a.password.equals(madeByCode.get(a.name)) ? "2" : "1") + "\",\"hasSafeQuestions\":\""
                        + (safeQuestions.contains(a.name) ? "1" : "-1") + "\",\"realNameAuthenticated\":\""
                        + (realNames.containsKey(a.name) ? "1" : "-1") + "\"}");
            }
        });
        route("/user/authen/safe/hasSafeQuestion", new Route() {
            public Response answer(Request r) {
                Account a = bySt(r);
                return a == null ? jsonError("USS-0540")
                        : Response.json("{\"status\":\"" + (safeQuestions.contains(a.name) ? "1" : "-1") + "\"}");
            }
        });
        route("/uki/1.0/getukiuserinfohtml", new Route() {
            public Response answer(Request r) {
                Account a = bySt(r);
                if (a == null) {
                    return jsonError("USS-0540");
                }
                String nick = nickNames.get(a.name);
                return Response.json("{\"INFO\":{\"USERNAME\":\"" + a.name + "\",\"SEX\":\"\""
                        + (nick == null ? "" : ",\"NICKNAME\":\"" + nick + "\"") + "}}");
            }
        });
        route("/uki/1.0/getimageinfo", new Route() {
            public Response answer(Request r) {
                Account a = bySt(r);
                return a == null ? jsonError("USS-0540") : imageInfo(a);
            }
        });
        route("/uki/1.0/uploadjhtml", new Route() {
            public Response answer(Request r) {
                Account a = bySt(r);
                String image = r.param("imagedata");
                if (a == null || image == null) {
                    return jsonError(a == null ? "USS-0540" : "USS-0100");
                }
                photos.put(a.name, image);
                return imageInfo(a);
            }
        });
        route("/uki/photo", new Route() {
            public Response answer(Request r) {
                String photo = photos.get(String.valueOf(r.param("name")));
                return photo == null ? Response.text(404, "no photo")
                        : new Response(200, "image/jpeg", java.util.Base64.getMimeDecoder().decode(photo));
            }
        });
        route("/userkeyinfo/1.1/get", new Route() {
            public Response answer(Request r) {
                Account a = bySt(r);
                String[] names = a == null ? null : fullNames.get(a.name);
                return a == null ? jsonError("USS-0540") : Response.json(names == null ? "{}"
                        : "{\"firstName\":\"" + names[0] + "\",\"lastName\":\"" + names[1] + "\"}");
            }
        });
        route("/user/account/thirdParty/thirdLoginBind", new Route() {
            public Response answer(Request r) {
                String name = account(r);
                Account a = accounts.get(String.valueOf(name));
                String code = r.param("verifyCode");
                if (code == null ? a == null || !passwordMatches(a, r, r.param("password")) : !codeMatches(name, code)) {
                    return jsonError(code == null ? "USS-0101" : "USS-0140");
                }
                codes.remove(name);
                if (a == null) {
                    a = addAccount(name, r.param("password"));
                }
                thirdParties.put(a.name, String.valueOf(r.param("thirdpartyname")));
                String tgt = token("tgt");
                tgts.put(tgt, a.name);
                return Response.json("{\"tgt\":\"" + tgt + "\",\"ttl\":\"" + TTL + "\",\"uid\":\"" + a.uid
                        + "\",\"userName\":\"" + a.name + "\"}");
            }
        });
    }
}
