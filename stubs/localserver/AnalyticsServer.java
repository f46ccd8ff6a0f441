/*
 * Stand-in for the analytics (reaper) server, over https as the SDK asks for it: takes the event
 * reports (reaper/server/post3 plain, report3 compressed) and the analysis records
 * (reaper/server/statis), keeps each request and answers 200; serves on reaper/server/config2 the
 * online configuration (a JSON object) that a test or the example gives it.
 */
package localserver;

public class AnalyticsServer extends LocalServer {
    private volatile String config = "{}";

    public AnalyticsServer() {
        super(true);
        Route taken = new Route() {
            @Override
            public Response answer(Request request) {
                return Response.text(200, "");
            }
        };
        route("/reaper/server/post3", taken);
        route("/reaper/server/report3", taken);
        route("/reaper/server/statis", taken);
        route("/reaper/server/config2", new Route() {
            @Override
            public Response answer(Request request) {
                return Response.json(config);
            }
        });
    }

    /** The online configuration to serve. */
    public void setConfig(String json) {
        config = json;
    }

    /** The base address for the SDK's server settings, "https://127.0.0.1:port" (no trailing '/'). */
    public String address() {
        return url().replace("http:", "https:").replaceAll("/$", "");
    }
}
