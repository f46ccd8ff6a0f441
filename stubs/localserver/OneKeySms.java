/*
 * Stand-in for the one-key SMS sign-in of the older account services, served from here for both
 * the older login release (009, OlderLoginServer) and the older account SDK (007,
 * LsfAccountServer): accounts/1.4/user/new/sms keeps the password that the device chose under a
 * new key and names the number the SMS goes to and from, with the key as its text; when that SMS
 * comes from a phone (smsArrived), the phone's account is made with the password when there is
 * none, and the password becomes its one-key password (onekpass), apart from its own;
 * accounts/1.4/user/q/sms answers status -1 while the SMS has not come, then 0 (flag 0) for an
 * account that the SMS made or 1 (flag 1) for one that was there, with the password.
 */
package localserver;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class OneKeySms {
    public static final String NEW_SMS = "/accounts/1.4/user/new/sms";
    public static final String QUERY_SMS = "/accounts/1.4/user/q/sms";

    /** The accounts of the server that serves the paths. */
    public interface Accounts {
        /** Gives the phone's account the one-key password, making the account with it if there is none; true when made. */
        boolean signIn(String phone, String password);
    }

    private final String number;
    private final Accounts accounts;
    /** Keys to the password that the device chose. */
    private final Map<String, String> passwords = new ConcurrentHashMap<String, String>();
    /** Keys whose SMS has come, to the phone it came from. */
    private final Map<String, String> phones = new ConcurrentHashMap<String, String>();
    /** Keys whose SMS made the account. */
    private final Set<String> made = ConcurrentHashMap.newKeySet();

    public OneKeySms(String number, Accounts accounts) {
        this.number = number;
        this.accounts = accounts;
    }

    /** Answers the two paths on the server. */
    public void serve(LocalServer server) {
        server.route(NEW_SMS, new LocalServer.Route() {
            @Override
            public LocalServer.Response answer(LocalServer.Request request) {
                String password = request.param("password");
                if (password == null || password.isEmpty()) {
                    return SignInServer.error("USS-0100");
                }
                String k = "k" + UUID.randomUUID().toString().replace("-", "");
                passwords.put(k, password);
                return LocalServer.Response.xml("<Message><k>" + k + "</k><ttl>600</ttl><from>" + number
                        + "</from><to>" + number + "</to><body>" + k + "</body></Message>");
            }
        });
        server.route(QUERY_SMS, new LocalServer.Route() {
            @Override
            public LocalServer.Response answer(LocalServer.Request request) {
                String k = String.valueOf(request.param("k"));
                String phone = phones.get(k);
                if (phone == null) {
                    return passwords.containsKey(k) ? LocalServer.Response.xml("<Result><status>-1</status></Result>")
                            : SignInServer.error("USS-0100");
                }
                String status = made.contains(k) ? "0" : "1";
                return LocalServer.Response.xml("<Result><username>" + phone + "</username><password>"
                        + passwords.get(k) + "</password><status>" + status + "</status><flag>" + status
                        + "</flag></Result>");
            }
        });
    }

    /** An SMS has come to the number from the phone: the one-key sign-in whose key it carries signs the phone in. */
    public void smsArrived(String phone, String body) {
        String k = body.trim();
        String password = passwords.get(k);
        if (password != null && !phones.containsKey(k)) {
            if (accounts.signIn(phone, password)) {
                made.add(k);
            }
            phones.put(k, phone);
        }
    }
}
