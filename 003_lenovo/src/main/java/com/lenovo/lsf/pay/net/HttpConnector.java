/*
 * Posts a UTF-8 body to an http or https URL and returns the reply text wrapped in an HttpResult.
 * send validates the URL, openConnection builds a POST connection and writes the body,
 * getResponseStream accepts only status 200 or 302, and readStream joins the reply lines. The
 * connection, stream and result are kept in fields, so an instance holds the state of its latest
 * call; HttpTask creates a new one per request.
 */
package com.lenovo.lsf.pay.net;

import com.lenovo.lsf.pay.ui2.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Makes an actual HTTP connection.
 */
public class HttpConnector {

    private HttpURLConnection connection = null;
    private InputStream inputStream = null;
    private HttpResult result = null;

    /**
     * Connect to server and get result.
     *
     * @param path    url to invoke
     * @param body    body to send
     * @param headers http header
     * @return the server response, or null on failure
     */
    public HttpResult send(String path, String body, Hashtable headers) {
        // Runs outside the try, so a URL without "://" or not starting with "http" throws
        // IllegalArgumentException to the caller instead of returning null.
        UrlUtil.checkUrl(path);
        try {
            String strResponse;
            try {
                byte[] byBody = body.getBytes("UTF-8");
                connection = openConnection(path, headers, byBody);
                // openConnection swallows its own errors, so null here means the URL could not be
                // parsed or opened.
                if (connection == null) {
                    return null;
                }
                inputStream = getResponseStream(connection);
                // 获取对应的服务端返回的文本信息
                strResponse = readStream(inputStream);
            } catch (Exception io) {
                // Any failure while encoding, writing, checking the status or reading ends here
                // and becomes a null result.
                Logger.error("paysdkhttp", io.toString());
                return null;
            }
            result = new HttpResult(strResponse);
        } catch (Exception io) {
            try {
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (Exception e) {
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                connection = null;
            }
        }
        return result;
    }

    public InputStream getResponseStream(HttpURLConnection con) throws IOException {
        try {
            // Example: a 404 or 500 throws an IOException carrying the code, which send logs
            // before returning null.
            int respCode = con.getResponseCode();
            if (respCode != 200 && respCode != 302) // OK or isRedirect
            {
                throw new IOException("connecting to the server error occurs,response code = " + respCode);
            }
            // 返回字节流
            inputStream = con.getInputStream();
        } catch (IOException ioe) {
            // Any stream still held in the field is closed and cleared before rethrowing.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                inputStream = null;
            } catch (Exception close) {
            }
            throw ioe;
        }
        return inputStream;
    }

    /**
     * Reads an InputStream as a String
     */
    public static String readStream(InputStream ins) {
        if (ins != null) {
            BufferedReader br = null;
            try {
                // No charset is given, so bytes are decoded with the platform default charset.
                br = new BufferedReader(new InputStreamReader(ins));
                String nextLine;
                StringBuffer sb = new StringBuffer();
                while ((nextLine = br.readLine()) != null) {
                    // readLine strips line terminators, so a two-line reply "a" then "b" comes
                    // back as "ab".
                    sb.append(nextLine);
                }
                return sb.toString();
            } catch (Exception e) {
                // A read error yields null, which send wraps in an HttpResult with null content.
                return null;
            }
        }
        return null;
    }

    /**
     * Opens a POST HttpURLConnection and writes the body.
     *
     * @param urlStr    the url to connect to
     * @param headers   extra request headers
     * @param postBytes the request body
     * @param useMethod optional url overriding urlStr
     * @return the connection, possibly only partly set up on failure
     */
    private HttpURLConnection openConnection(String urlStr, Hashtable headers, byte[] postBytes, String... useMethod) {
        HttpURLConnection conn = null;
        OutputStream out = null;
        try {
            // A non-empty varargs list replaces urlStr with its first element; send passes none.
            if (useMethod != null && useMethod.length > 0) {
                urlStr = useMethod[0];
            }
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            // POST with a JSON Content-Type by default; the caller's headers are applied
            // afterwards, so a Content-Type entry there replaces it.
            conn.setRequestMethod("POST");
            //default
            conn.setRequestProperty("Content-Type", "application/json");

            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);

            if (headers != null) {
                Enumeration en = headers.keys();
                while (en.hasMoreElements()) {
                    String head = (String) en.nextElement();
                    conn.setRequestProperty(head, (String) headers.get(head));
                }
            }
            if (postBytes != null) {
                // The length is the byte count, not the character count: three Chinese characters
                // encode to 9 UTF-8 bytes.
                conn.setRequestProperty("Content-Length",
                        Integer.toString(postBytes.length));
                out = conn.getOutputStream();
                // 写入流
                out.write(postBytes, 0, postBytes.length);
            }
        } catch (Exception mfe) {
        } finally {
            // The output stream is closed whether or not writing failed; errors above are
            // swallowed, so the caller learns of them only through a null connection or a later
            // failure reading the response.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {

                }
            }
        }
        return conn;
    }

}
