/*
 * Stand-in for the ad service: answers mobile_adword.xhtml (a form POST with appid, adwordtype,
 * adwordid as ids joined by '-', screentype and sign) with the ads that a test or the example gave
 * it for the asked ids, in the JSON that the advertise parser reads, and serves each ad's image
 * from this machine. It has no ads until it is given some.
 */
package localserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdServer extends LocalServer {
    private final Map<String, JSONObject> ads = new ConcurrentHashMap<String, JSONObject>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<String, byte[]>();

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
}
