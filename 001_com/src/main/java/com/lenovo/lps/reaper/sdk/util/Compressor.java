/*
 * Static helpers with no instances: in-memory gzip, text escaping and URL encoding, running a
 * command for network probes, an HTTP reachability check, and whole-file reads and copies that all
 * go through readAll. Every helper except compress turns failure into a return value ("", -1, null
 * or false) instead of throwing. configServerIps is the only shared state, written through
 * setConfigServerIps.
 */
package com.lenovo.lps.reaper.sdk.util;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPOutputStream;

/**
 * 上报用的工具：gzip 压缩、字段转义与编码、拨测命令、文件读写，以及在线配置给出的服务器组。
 */
public final class Compressor {
    /**
     * Volatile, so an array set on one thread is seen by readers on other threads; the array
     * reference is stored as given.
     */
    public static volatile String[] configServerIps;

    private Compressor() {
    }

    public static byte[] compress(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(data);
        // Closing the gzip stream writes its trailer into out; reading out before the close would
        // give an incomplete stream.
        gzip.close();
        return out.toByteArray();
    }

    /** 把字段中的反斜杠、制表符和换行转义，null 记为空串。 */
    public static String escape(String s) {
        if (s == null) {
            return "";
        }
        // Backslashes are doubled first, so the backslashes added for tab, newline and carriage
        // return are not doubled again: a tab becomes \t and a backslash becomes \\.
        return s.replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n").replace("\r", "\\r");
    }

    /** URL 编码（UTF-8），null 记为空串。 */
    public static String encode(String s) {
        try {
            return s == null ? "" : URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    public static void setConfigServerIps(String[] ips) {
        configServerIps = ips;
    }

    /** 执行命令（参数不为空时附在后面），返回其输出；失败时返回空串。 */
    public static String execCommand(String command, String arg) {
        // The command is split on whitespace and run without a shell. arg is added as one word, so
        // spaces inside it are not split: ("ping -c 1", "host") runs ping, -c, 1, host.
        List<String> words = new ArrayList<String>(Arrays.asList(command.trim().split("\\s+")));
        if (arg != null && arg.length() > 0) {
            words.add(arg);
        }
        try {
            // Error output is merged into standard output, and the output is read to the end
            // before waitFor, so the process cannot stall on a full pipe.
            Process p = new ProcessBuilder(words).redirectErrorStream(true).start();
            String out = new String(readAll(p.getInputStream()), "UTF-8");
            p.waitFor();
            return out;
        } catch (Exception e) {
            return "";
        }
    }

    public static String traceroute(String host) {
        return execCommand("traceroute", host);
    }

    /** 请求该地址，返回 http 状态码；连不上时返回 -1。 */
    public static int httpDetect(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Connect and read each time out after 10000 ms; any failure, including a timeout,
            // returns -1.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            int code = conn.getResponseCode();
            conn.disconnect();
            return code;
        } catch (Exception e) {
            return -1;
        }
    }

    /** 读取外部存储上的文件（路径相对于外部存储根目录），不存在或读失败时返回 null。 */
    public static byte[] readExternalFile(String path) {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        try {
            InputStream in = new FileInputStream(file);
            try {
                return readAll(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean copy(String from, String to) {
        try {
            InputStream in = new FileInputStream(from);
            OutputStream out = new FileOutputStream(to);
            try {
                out.write(readAll(in));
            } finally {
                in.close();
                out.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
