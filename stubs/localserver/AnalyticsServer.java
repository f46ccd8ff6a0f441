/*
 * Stand-in for the analytics (reaper) server, over https as the SDK asks for it: reads the event
 * reports (reaper/server/post3 plain, report3 gzip-compressed), one record a line, its fields
 * joined by tabs (tab, newline, backslash escaped but in extras): a header line (HLog, the app key
 * its fifth field), then for each app version a line of its name, code and channel followed by
 * that version's event lines; or KLog records, one an event, their texts URL-encoded. It keeps
 * each event's fields by app key and refuses (400) a report that it can't read. It reads the
 * analysis records (reaper/server/statis, gzip-compressed, one a line of ten tab-joined fields,
 * the app key first) and keeps them by app key, refusing what it can't read. It serves on
 * reaper/server/config2 the online configuration (a JSON object) that a test or the example gave
 * it for the asked app key (404 for another); the request body is kept with the request.
 */
package localserver;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

public class AnalyticsServer extends LocalServer {
    static final String[] HEADER = {"log", "appName", "protocol", "sdkVersion", "appKey", "deviceId", "imei",
            "mac", "osVersion", "model", "package", "subscriberId", "manufacturer", "androidId", "", "cpu",
            "resolution", "locale"};
    static final String[] VERSION = {"versionName", "versionCode", "channel"};
    static final String[] EVENT = {"random", "logType", "time", "network", "userIdClass", "userId", "category",
            "action", "label", "value", "name1", "value1", "name2", "value2", "name3", "value3", "name4", "value4",
            "name5", "value5", "session", "visits", "check", "netSubType", "extra"};
    static final String[] ANALYSIS = {"appKey", "productId", "uuid", "startTime", "endTime", "count", "status",
            "networkType", "bytes", "rssi"};
    static final String[] RECORD = {"log", "channelName", "sdkVersion", "osVersion", "appKey", "package",
            "versionCode", "channel", "mac", "deviceNumber", "ip", "model", "domain", "imei", "timestamp",
            "eventId", "time", "value", "action", "label", "category", "action", "label", "value", "name1",
            "value1", "name2", "value2", "name3", "value3", "name4", "value4", "name5", "value5", "session",
            "priority", "check", "carrier", "resolution", "androidId", "", "extra", "serial", "type"};

    private final Map<String, String> configs = new ConcurrentHashMap<String, String>();
    private final Map<String, List<Map<String, String>>> events = new HashMap<String, List<Map<String, String>>>();
    private final Map<String, List<Map<String, String>>> analyses = new HashMap<String, List<Map<String, String>>>();

    public AnalyticsServer() {
        super(true);
        Route report = new Route() {
            @Override
            public Response answer(Request request) throws IOException {
                return take(request);
            }
        };
        route("/reaper/server/post3", report);
        route("/reaper/server/report3", report);
        route("/reaper/server/statis", new Route() {
            @Override
            public Response answer(Request request) {
                return analysis(request);
            }
        });
        route("/reaper/server/config2", new Route() {
            @Override
            public Response answer(Request request) {
                String json = configs.get(String.valueOf(request.param("appkey")));
                return json == null ? Response.text(404, "") : Response.json(json);
            }
        });
    }

    private static byte[] gunzip(byte[] body) {
        try {
            return new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes();
        } catch (IOException e) {
            return null;
        }
    }

    private Response analysis(Request request) {
        byte[] body = gunzip(request.bytes);
        if (body == null) {
            return Response.text(400, "not gzip");
        }
        List<Map<String, String>> read = new ArrayList<Map<String, String>>();
        for (String line : new String(body, StandardCharsets.UTF_8).split("\n")) {
            String[] f = line.split("\t", -1);
            if (f.length != ANALYSIS.length) {
                return Response.text(400, "unreadable line: " + line);
            }
            read.add(fields(ANALYSIS, f, new HashMap<String, String>()));
        }
        if (read.isEmpty()) {
            return Response.text(400, "no record");
        }
        keep(analyses, read);
        return Response.text(200, "");
    }

    private static void keep(Map<String, List<Map<String, String>>> to, List<Map<String, String>> read) {
        synchronized (to) {
            for (Map<String, String> e : read) {
                to.computeIfAbsent(e.get("appKey"), k -> new ArrayList<Map<String, String>>()).add(e);
            }
        }
    }

    private Response take(Request request) throws IOException {
        byte[] body = request.bytes;
        if (request.path.endsWith("report3") && (body = gunzip(body)) == null) {
            return Response.text(400, "not gzip");
        }
        List<Map<String, String>> read = new ArrayList<Map<String, String>>();
        Map<String, String> header = null;
        Map<String, String> version = null;
        for (String line : new String(body, StandardCharsets.UTF_8).split("\n")) {
            String[] f = line.split("\t", -1);
            if (f[0].equals("HLog") && f.length == HEADER.length) {
                header = fields(HEADER, f, new HashMap<String, String>());
                version = null;
            } else if (f[0].equals("KLog") && f.length == RECORD.length) {
                read.add(fields(RECORD, f, new HashMap<String, String>()));
            } else if (header != null && f.length == VERSION.length) {
                version = fields(VERSION, f, header);
            } else if (version != null && f.length == EVENT.length) {
                read.add(fields(EVENT, f, version));
            } else {
                return Response.text(400, "unreadable line: " + line);
            }
        }
        if (read.isEmpty()) {
            return Response.text(400, "no event");
        }
        keep(events, read);
        return Response.text(200, "");
    }

    /** The named fields over the given ones; a KLog record's texts are URL-decoded, the extras as sent, others unescaped. */
    private static Map<String, String> fields(String[] names, String[] values, Map<String, String> over) {
        Map<String, String> out = new HashMap<String, String>(over);
        for (int i = 0; i < names.length; i++) {
            boolean encoded = names == RECORD && i >= 18 && i < 34 && i != 23;
            out.put(names[i], encoded ? URLDecoder.decode(values[i], StandardCharsets.UTF_8)
                    : names[i].equals("extra") ? values[i] : unescape(values[i]));
        }
        return out;
    }

    private static String unescape(String s) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                c = s.charAt(++i);
                c = c == 't' ? '\t' : c == 'n' ? '\n' : c == 'r' ? '\r' : c;
            }
            out.append(c);
        }
        return out.toString();
    }

    /** The events taken for an app key, oldest first: each its fields by name, with its header's and version's. */
    public List<Map<String, String>> events(String appKey) {
        synchronized (events) {
            return new ArrayList<Map<String, String>>(events.getOrDefault(appKey, new ArrayList<Map<String, String>>()));
        }
    }

    /** The analysis records taken for an app key, oldest first: each its fields by name. */
    public List<Map<String, String>> analyses(String appKey) {
        synchronized (analyses) {
            return new ArrayList<Map<String, String>>(analyses.getOrDefault(appKey, new ArrayList<Map<String, String>>()));
        }
    }

    /** The online configuration to serve for an app key. */
    public void setConfig(String appKey, String json) {
        configs.put(appKey, json);
    }

    /** The base address for the SDK's server settings, "https://127.0.0.1:port" (no trailing '/'). */
    public String address() {
        return url().replace("http:", "https:").replaceAll("/$", "");
    }
}
