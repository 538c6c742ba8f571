/*
 * Sends a blocking form POST over HttpURLConnection and returns the body of a 200 answer as UTF-8
 * text. Any other status, or a failed connect or read, ends as an IOException. The connection is
 * closed in every case.
 */
package com.galtalix.platform.core.web;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class HttpConnection {
    /**
     * In milliseconds (15 s), applied to the connect and to each read separately.
     */
    private static final int TIMEOUT = 15000;

    /**
     * Posts the pairs as a form to url and returns the answer's body.
     */
    public static String syncConnect(String url, List<NameValuePair> pairs) throws IOException {
        // Builds the URL-encoded form. For example, (a, "x y") and (b, null) become "a=x+y&b=": a
        // null value is sent as empty. A null name would throw.
        StringBuilder form = new StringBuilder();
        for (NameValuePair pair : pairs) {
            if (form.length() > 0) form.append('&');
            form.append(URLEncoder.encode(pair.getName(), "utf-8")).append('=')
                    .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "utf-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("utf-8"));
            // The body is written and closed before getResponseCode, which sends the request and
            // waits for the answer.
            out.close();
            // Only 200 is accepted; for example, 201 or 204 also throws.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " from " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads until read returns -1; the body is kept whole in memory.
            for (int n; (n = in.read(buffer)) != -1; ) body.write(buffer, 0, n);
            in.close();
            return body.toString("utf-8");
        } finally {
            // Runs on success and on every exception, including the non-200 throw.
            conn.disconnect();
        }
    }
}
