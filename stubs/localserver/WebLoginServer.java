/*
 * Stand-in for the account service's QR code web login, over the account centre's stand-in: a web
 * page asks for a login code (newWebLogin: the text that the page shows as a QR code), a signed-in
 * phone sends the code it scanned with its ticket (authen/1.2/loginByQRCode), then confirms ("y")
 * or cancels ("n") the web login (authen/1.2/loginByQRState). Each code serves one web login: a
 * code that it did not give, or that was already dealt with, is refused with USS-0233; a ticket
 * that it did not give with USS-0120; the state of a code that another account scanned with
 * USS-0233. webLogin tells what became of a code, as the web page would see it.
 */
package localserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WebLoginServer extends AccountCentreServer {
    /** Login code to its state: "new", "scanned NAME", "signed in NAME", "cancelled". */
    private final Map<String, String> webLogins = new ConcurrentHashMap<String, String>();

    public WebLoginServer() {
        route("/authen/1.2/loginByQRCode", new Route() {
            public Response answer(Request r) {
                Account a = byTgt(r);
                String code = String.valueOf(r.param("values"));
                if (a == null) {
                    return error("USS-0120");
                }
                if (!"new".equals(webLogins.get(code))) {
                    return error("USS-0233");
                }
                webLogins.put(code, "scanned " + a.name);
                return Response.xml("");
            }
        });
        route("/authen/1.2/loginByQRState", new Route() {
            public Response answer(Request r) {
                Account a = byTgt(r);
                String code = String.valueOf(r.param("values"));
                if (a == null) {
                    return error("USS-0120");
                }
                if (!("scanned " + a.name).equals(webLogins.get(code))) {
                    return error("USS-0233");
                }
                webLogins.put(code, "y".equals(r.param("state")) ? "signed in " + a.name : "cancelled");
                return Response.xml("");
            }
        });
    }

    /** A new web login: the login address that the web page shows as a QR code. */
    public String newWebLogin() {
        String code = "https://passport.example/qrlogin?code=" + token("qr");
        webLogins.put(code, "new");
        return code;
    }

    /** What became of the web login of this code, or null for a code that it did not give. */
    public String webLogin(String code) {
        return webLogins.get(code);
    }
}
