/*
 * Stand-in for the ad service: answers mobile_adword.xhtml (a form POST with appid, adwordtype,
 * adwordid as ids joined by '-', screentype and sign) with the ads that a test or the example gave
 * it for the asked ids, in the JSON that the advertise parser reads, and serves each ad's image
 * from this machine. It has no ads until it is given some.
 * For the pop window (com.lenovo.pop) it also binds a campaign's V-coins (vb_code_bind.xhtml: once
 * per user, then code 101) and hands out a campaign's activation codes (activation_code_bind.xhtml:
 * one per user), for the campaigns and codes that it was given; anything else is refused (400).
 */
package localserver;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdServer extends LocalServer {
    private final Map<String, JSONObject> ads = new ConcurrentHashMap<String, JSONObject>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<String, byte[]>();
    private final Map<String, String> vcoins = new ConcurrentHashMap<String, String>();
    private final Set<String> vcoinsBound = ConcurrentHashMap.newKeySet();
    private final Map<String, Queue<String>> activationCodes = new ConcurrentHashMap<String, Queue<String>>();
    private final Map<String, String> activationGiven = new ConcurrentHashMap<String, String>();

    public AdServer() {
        route("/mobile_adword.xhtml", new Route() {
            @Override
            public Response answer(Request request) {
                JSONArray body = new JSONArray();
                String ids = request.param("adwordid");
                try {
                    for (String id : ids == null ? new String[0] : ids.split("-")) {
                        JSONObject ad = ads.get(id);
                        if (ad != null) {
                            body.put(new JSONObject(ad.toString()).put("adwordtype", request.param("adwordtype")));
                        }
                    }
                    return Response.json(new JSONObject().put("code", 100).put("body", body).toString());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        route("/vb_code_bind.xhtml", new Route() {
            @Override
            public Response answer(Request request) {
                String user = request.param("authName");
                String amount = vcoins.get(String.valueOf(request.param("vbActivityId")));
                if (user == null || amount == null) {
                    return reply(400, "no such V-coin campaign");
                }
                return vcoinsBound.add(user + "/" + request.param("vbActivityId")) ? reply(100, amount)
                        : reply(101, "bound already");
            }
        });
        route("/activation_code_bind.xhtml", new Route() {
            @Override
            public synchronized Response answer(Request request) {
                String key = request.param("authName") + "/" + request.param("appAdwordId");
                Queue<String> codes = activationCodes.get(String.valueOf(request.param("appAdwordId")));
                String code = activationGiven.get(key);
                if (code == null && request.param("authName") != null && codes != null && (code = codes.poll()) != null) {
                    activationGiven.put(key, code);
                }
                return code == null ? reply(400, "no activation code") : reply(100, code);
            }
        });
        route("/images/", new Route() {
            @Override
            public Response answer(Request request) {
                byte[] image = images.get(request.path.substring("/images/".length()));
                return image == null ? Response.text(404, "no such image")
                        : new Response(200, "image/png", image);
            }
        });
    }

    /**
     * Gives the ad of a slot ("1" splash, "2" after login, "3" quit), shown from beginTime to
     * endTime (milliseconds, UTC), with its PNG image, the link it opens and its button's name.
     */
    public AdServer put(String adwordid, int version, long beginTime, long endTime, byte[] png,
            String webUrl, String buttonName) {
        String image = "ad" + adwordid + "v" + version + ".png";
        images.put(image, png);
        try {
            ads.put(adwordid, new JSONObject().put("adwordid", adwordid).put("version", String.valueOf(version))
                    .put("beginTime", beginTime).put("endTime", endTime).put("imgurl", url() + "images/" + image)
                    .put("weburl", webUrl).put("buttonName", buttonName));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    /** Gives the ad of a slot as the given JSON entry (the pop window's ads carry more fields). */
    public AdServer put(String adwordid, JSONObject ad) {
        ads.put(adwordid, ad);
        return this;
    }

    /** Serves a PNG image under the given name; returns its address. */
    public String image(String name, byte[] png) {
        images.put(name, png);
        return url() + "images/" + name;
    }

    /** A V-coin campaign: binding it gives each user the amount once. */
    public AdServer vcoins(String vbActivityId, int amount) {
        vcoins.put(vbActivityId, String.valueOf(amount));
        return this;
    }

    /** The activation codes of an ad (its appAdwordId), handed out one per user. */
    public AdServer activationCodes(String appAdwordId, String... codes) {
        activationCodes.put(appAdwordId, new ArrayDeque<String>(Arrays.asList(codes)));
        return this;
    }

    private static Response reply(int code, String body) {
        try {
            return Response.json(new JSONObject().put("code", code).put(code == 100 ? "body" : "message", body).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
