/*
 * Stand-in for the game centre's link service (business/game_sdk!getAppLink.action): keeps, per
 * game package, the links that a test gives it for the forum ("form"), the gift area ("gamekey")
 * and the strategy page, each with the time it was set, and answers a game's request with its
 * links, each marked new when it was set after the lastTime (UTC seconds) that the SDK sends. The
 * SDK calls the service at its fixed address: a test points the device's HTTP proxy
 * (http.proxyHost, http.proxyPort) at this stand-in, which takes the requests as the proxy.
 */
package localserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GameCenterServer extends LocalServer {
    /** Package to kind to {url, time set}. */
    private final Map<String, Map<String, Object[]>> links = new ConcurrentHashMap<String, Map<String, Object[]>>();

    public GameCenterServer() {
        route("/business/game_sdk!getAppLink.action", new Route() {
            @Override
            public Response answer(Request request) {
                Map<String, Object[]> game = links.get(String.valueOf(request.param("pn")));
                if (game == null) {
                    return Response.json("{}");
                }
                long last = Long.parseLong(request.param("lastTime") == null ? "0" : request.param("lastTime"));
                JSONObject body = new JSONObject();
                try {
                    for (Map.Entry<String, Object[]> e : game.entrySet()) {
                        body.put(e.getKey(), new JSONObject().put("url", e.getValue()[0])
                                .put("new", (Long) e.getValue()[1] > last));
                    }
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                return Response.json(body.toString());
            }
        });
    }

    /** Sets the game's link of a kind ("form", "gamekey" or "strategy") as of now. */
    public void link(String packageName, String kind, String url) {
        if (!links.containsKey(packageName)) {
            links.put(packageName, new ConcurrentHashMap<String, Object[]>());
        }
        links.get(packageName).put(kind, new Object[] {url, System.currentTimeMillis() / 1000});
    }

    /** Points the device's HTTP proxy at this stand-in (clearProxy undoes it). */
    public void beProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", url().replaceAll(".*:(\\d+)/", "$1"));
    }

    public static void clearProxy() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }
}
