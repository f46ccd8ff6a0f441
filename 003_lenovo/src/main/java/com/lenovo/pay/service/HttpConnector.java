/*
 * Sends a JSON string as a UTF-8 POST body over HttpURLConnection and wraps the reply text in an
 * HttpResult. post first validates the URL with HttpUtil.checkUrl, then opens and writes the
 * request through openConnection2. It then checks the status with getResponseStream and reads
 * every line with readStream. Any failure after the URL check makes post return null. The
 * connection, response stream and last result are instance fields that are overwritten on each
 * call, so one instance should serve one request at a time.
 */
package com.lenovo.pay.service;

import com.lenovo.lsf.gamesdk.LogUtils.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

public class HttpConnector {

    private HttpURLConnection connection = null;

    private InputStream responseStream = null;

    private HttpResult result = null;

    public HttpResult post(String href, String entity, Hashtable headers) {
        // An invalid URL throws IllegalArgumentException to the caller instead of returning null.
        HttpUtil.checkUrl(href);
        try {
            String retString = null;
            try {
                // getBytes("UTF-8") fixes the body encoding. A null entity throws here and ends in
                // the null return below.
                connection = openConnection2(href, headers, entity.getBytes("UTF-8"));
                if (connection == null) {
                    return null;
                }

                // 判断返回正常之后则读取返回的内容
                InputStream responseStream = getResponseStream(connection);
                // readStream returns null on read errors, and that null still becomes an
                // HttpResult whose content is null.
                retString = readStream(responseStream);

            } catch (Exception e) {
                LogUtil.e("paysdkhttp", e.toString());
                return null;
            }

            result = new HttpResult(retString);
        } catch (Exception e) {
            try {
                if (connection != null)
                    connection.disconnect();
            } catch (Exception e1) {

            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                connection = null;
            }

        }

        return result;
    }

    /**
     * 返回HttpURLConnection对应的输入流。
     * 如果服务器返回错误则抛出IOException
     */
    public InputStream getResponseStream(HttpURLConnection connection) throws IOException {

        try {
            int responseCode = connection.getResponseCode();
            // Only 200 and 302 pass. Any other code, including other 2xx codes such as 201, raises
            // IOException.
            if (responseCode != HttpURLConnection.HTTP_OK && responseCode != 302) {
                throw new IOException("connecting to the " + "server error occurs,response code = " + responseCode);
            }

            responseStream = connection.getInputStream();
            return responseStream;
        } catch (IOException ioE) {

            // On failure the stream field is closed and cleared before the exception is rethrown.
            try {
                if (responseStream != null) {
                    responseStream.close();
                    responseStream = null;
                }
            } catch (Exception io) {

            }
            throw ioE;
        }
    }

    // 按行读取整个输入流并拼接成字符串，出错时返回null
    public static String readStream(InputStream is) {

        if (is != null) {

            try {
                // Lines are appended without separators, so "a\nb" comes back as "ab". The reader
                // uses the platform default charset, and the stream is not closed here.
                BufferedReader in = new BufferedReader(new InputStreamReader(is));

                String line;
                StringBuffer sb = new StringBuffer();

                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }

                return sb.toString();
            } catch (Exception e) {
                return null;
            }

        }
        return null;

    }

    private HttpURLConnection openConnection2(String href, Hashtable hPropsArray, byte[] aoStreamData,
                                              String... apostUrl) {
        URL a_objURL;
        HttpURLConnection connection = null;
        OutputStream outputStream = null;
        // A URL passed in apostUrl replaces href.
        if (apostUrl != null && apostUrl.length > 0) {
            href = apostUrl[0];
        }

        try {
            a_objURL = new URL(href);

            connection = (HttpURLConnection) a_objURL.openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            // Content-Type is set before the caller's headers, so an entry with the same key in
            // hPropsArray overrides it. Keys and values must be Strings.
            connection.setRequestProperty("Content-Type", "application/json");
            // Both connecting and reading time out after 30 seconds.
            connection.setConnectTimeout(30 * 1000);
            connection.setReadTimeout(30 * 1000);

            if (hPropsArray != null) {
                Enumeration enumerations = hPropsArray.keys();
                String key = null;
                String value = null;
                while (enumerations.hasMoreElements()) {
                    key = (String) enumerations.nextElement();
                    value = (String) hPropsArray.get(key);
                    connection.setRequestProperty(key, value);
                }
            }

            if (aoStreamData != null) {

                // Content-Length counts bytes, not characters, so a body holding one Chinese
                // character reports 3.
                connection.setRequestProperty("Content-Length", Integer.toString(aoStreamData.length));
                outputStream = connection.getOutputStream();
                outputStream.write(aoStreamData, 0, aoStreamData.length);
            }
            return connection;
        } catch (Exception e) {
            return connection;
        } finally {
            // The output stream is closed whether or not writing succeeded. The connection itself
            // stays open so the response can be read.
            if (outputStream != null)
                try {
                    outputStream.close();
                } catch (IOException ex) {

                }
        }

    }

}
