/*
 * Stand-in for the server address lookup service (LDS): answers addr/2.1/query and
 * addr/1.0/query with the address of the asked service id from a table that the tests and the
 * example fill, with a TTL in seconds, in the XML that the lookup code parses
 * (<Services><SID/><TTL/><Address/></Services>). An unknown service id gets an empty answer.
 */
package localserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LookupServer extends LocalServer {
    private final Map<String, String> addresses = new ConcurrentHashMap<String, String>();
    private volatile int ttl = 86400;

    public LookupServer() {
        Route query = new Route() {
            @Override
            public Response answer(Request request) {
                String sid = request.param("sid");
                String address = sid == null ? null : addresses.get(sid);
                if (address == null) {
                    return Response.xml("<Services></Services>");
                }
                return Response.xml("<Services><SID>" + sid + "</SID><TTL>" + ttl + "</TTL><Address>"
                        + address + "</Address></Services>");
            }
        };
        route("/addr/2.1/query", query);
        route("/addr/1.0/query", query);
    }

    /** Gives the address of a service id (e.g. "rpsb001"). */
    public LookupServer put(String sid, String address) {
        addresses.put(sid, address);
        return this;
    }

    public void setTtl(int seconds) {
        ttl = seconds;
    }
}
