/*
 * Stand-in for the push server, with the three device identity paths of the sign-in service
 * (USS) that the push client calls, kept small (the sign-in service has its own stand-in).
 * Push: tickets for the app ids it knows (pushservice/2.0/gettickets), a queue of messages
 * that a test posts and the long poll (pushservice/2.0/poll) hands out until they are acked,
 * and the reports it keeps (the data report posted to the poll path with type=datareport,
 * appinfo, appfeedback, appListInfo). Sign-in: a new pid for a device password
 * (accounts/1.2/pid/new), a TGT for pid and password (authen/1.2/tgt/pid/get), an ST for a
 * TGT (authen/1.2/st/get); joined to a SignInServer, it answers these at that server's address
 * too. Push paths refuse an ST they did not give with 401.
 */
package localserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PushServer extends LocalServer {
    /** A queued message. */
    private static class Message {
        final long id;
        final String sid;
        final String body;

        Message(long id, String sid, String body) {
            this.id = id;
            this.sid = sid;
            this.body = body;
        }
    }

    private final Map<String, String> passwords = new ConcurrentHashMap<String, String>();
    private final Map<String, String> tgts = new ConcurrentHashMap<String, String>();
    private final Set<String> sts = Collections.synchronizedSet(new HashSet<String>());
    private final Set<String> apps = Collections.synchronizedSet(new HashSet<String>());
    private final List<Message> queue = new ArrayList<Message>();
    private long lastId = 0;
    private volatile long holdMillis = 1000;

    /** A new pid for a device password. */
    private final Route newPid = new Route() {
        @Override
        public Response answer(Request r) {
            String password = r.param("password");
            if (password == null || password.isEmpty()) {
                return error("USS-0135");
            }
            String pid = "pid" + (passwords.size() + 1);
            passwords.put(pid, password);
            return Response.text(200, "pid=" + pid + "&password=" + password);
        }
    };
    /** A TGT for a pid and its password. */
    private final Route tgtForPid = new Route() {
        @Override
        public Response answer(Request r) {
            String pid = r.param("pid");
            if (pid == null || !passwords.containsKey(pid)) {
                return error("USS-0103");
            }
            if (!passwords.get(pid).equals(r.param("password"))) {
                return error("USS-0101");
            }
            String tgt = "TGT-" + pid + "-" + (tgts.size() + 1);
            tgts.put(tgt, pid);
            return ticket(tgt);
        }
    };
    /** An ST for a TGT that this server gave. */
    private final Route stForTgt = new Route() {
        @Override
        public Response answer(Request r) {
            String tgt = r.param("lpstgt");
            if (tgt == null || !tgts.containsKey(tgt)) {
                return error("USS-0105");
            }
            String st = "ST-" + tgts.get(tgt) + "-" + r.param("realm") + "-" + (sts.size() + 1);
            sts.add(st);
            return ticket(st);
        }
    };

    public PushServer() {
        route("/accounts/1.2/pid/new", newPid);
        route("/authen/1.2/tgt/pid/get", tgtForPid);
        route("/authen/1.2/st/get", stForTgt);
        route("/pushservice/2.0/gettickets", new Route() {
            @Override
            public Response answer(Request r) {
                if (!sts.contains(r.param("lpsst"))) {
                    return Response.text(401, "");
                }
                StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Tickets>");
                for (String sid : r.param("sid").split(",")) {
                    sb.append("<Ticket><SID>").append(sid).append("</SID>");
                    if (apps.contains(sid)) {
                        sb.append("<Value>PT-").append(sid).append("</Value><Expired>")
                                .append(System.currentTimeMillis() + 7 * 86400000L).append("</Expired>");
                    } else {
                        sb.append("<Error>UNKNOWN_SID</Error>");
                    }
                    sb.append("</Ticket>");
                }
                return Response.xml(sb.append("</Tickets>").toString());
            }
        });
        route("/pushservice/2.0/poll", new Route() {
            @Override
            public Response answer(Request r) {
                if (!sts.contains(r.param("lpsst"))) {
                    return Response.text(401, "");
                }
                if ("datareport".equals(r.param("type"))) {
                    return pollResponse(new ArrayList<Message>());
                }
                return pollResponse(take(r.param("ack"), r.param("max")));
            }
        });
        for (final String name : new String[] {"appinfo", "appfeedback", "appListInfo"}) {
            route("/pushservice/2.0/" + name, new Route() {
                @Override
                public Response answer(Request r) {
                    if (!sts.contains(r.param("lpsst"))) {
                        return Response.text(401, "");
                    }
                    return Response.text(200, name + ":OK");
                }
            });
        }
    }

    /**
     * The push server with its device identity paths answered at the sign-in stand-in's address
     * too (one sign-in service, russ001, for the login and the push client): an ST request with a
     * device's TGT (lpstgt) gets this server's ST, a user's goes on to the sign-in service.
     */
    public PushServer(final SignInServer uss) {
        this();
        uss.route("/accounts/1.2/pid/new", newPid);
        uss.route("/authen/1.2/tgt/pid/get", tgtForPid);
        uss.route("/authen/1.2/st/get", new Route() {
            @Override
            public Response answer(Request r) throws java.io.IOException {
                return r.param("lpstgt") != null ? stForTgt.answer(r) : uss.serviceTicket.answer(r);
            }
        });
    }

    /** Lets the server give tickets to this app id. */
    public PushServer addApp(String sid) {
        apps.add(sid);
        return this;
    }

    /** Queues a message for an app id; the long poll hands it out until it is acked. */
    public void post(String sid, String body) {
        synchronized (queue) {
            queue.add(new Message(++lastId, sid, body));
            queue.notifyAll();
        }
    }

    /** How long a poll waits for a message when none is queued (at most the poll's max). */
    public void setHoldMillis(long millis) {
        holdMillis = millis;
    }

    /** Forgets every ST it gave, as when they expire. */
    public void expireSts() {
        sts.clear();
    }

    /** The bodies of the reports taken on a path, e.g. "/pushservice/2.0/appinfo". */
    public List<String> reports(String path) {
        List<String> out = new ArrayList<String>();
        for (Request r : requests(path)) {
            if (!path.endsWith("/poll") || "datareport".equals(r.param("type"))) {
                out.add(r.body);
            }
        }
        return out;
    }

    private List<Message> take(String ack, String max) {
        long acked = -1;
        try {
            acked = Long.parseLong(ack);
        } catch (RuntimeException e) {
            // no ack yet
        }
        long wait = holdMillis;
        try {
            wait = Math.min(wait, Long.parseLong(max) * 1000);
        } catch (RuntimeException e) {
            // hold as set
        }
        synchronized (queue) {
            for (int i = queue.size() - 1; i >= 0; i--) {
                if (queue.get(i).id <= acked) {
                    queue.remove(i);
                }
            }
            long end = System.currentTimeMillis() + wait;
            while (queue.isEmpty() && System.currentTimeMillis() < end) {
                try {
                    queue.wait(Math.max(1, end - System.currentTimeMillis()));
                } catch (InterruptedException e) {
                    break;
                }
            }
            return new ArrayList<Message>(queue);
        }
    }

    private static Response pollResponse(List<Message> messages) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><PollReponse>");
        if (!messages.isEmpty()) {
            sb.append("<RepID>").append(messages.get(messages.size() - 1).id).append("</RepID><Messages>");
            for (Message m : messages) {
                sb.append("<Message><SID>").append(m.sid).append("</SID><MSGID>m").append(m.id)
                        .append("</MSGID><Body>").append(escape(m.body)).append("</Body></Message>");
            }
            sb.append("</Messages>");
        }
        return Response.xml(sb.append("</PollReponse>").toString());
    }

    private static Response ticket(String value) {
        return Response.xml("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Ticket><Value>" + value
                + "</Value><TTL>3600</TTL></Ticket>");
    }

    private static Response error(String code) {
        return new Response(403, "text/xml; charset=utf-8", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<Error><Code>" + code + "</Code><Message>refused</Message></Error>").getBytes(
                java.nio.charset.StandardCharsets.UTF_8));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
