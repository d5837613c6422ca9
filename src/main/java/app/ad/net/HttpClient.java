/*
 * Sends blocking requests over HttpURLConnection. post and get both go through request, which
 * writes a UTF-8 JSON body only when one is given, checks the status, and reads the whole response
 * into a UTF-8 string. Failures are logged as warnings and never thrown.
 */
package app.ad.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.log.Logger;

/**
 * Blocking HTTP calls; each answers the response body, or null on any failure (no network, a
 * bad URL, a status other than 2xx).
 */
public class HttpClient {

    /**
     * Applied separately to connecting and to reading, so a slow server can take longer than this
     * in total.
     */
    private static final int TIMEOUT_MS = 5000;

    public static String post(String url, String json) {
        return request(url, json);
    }

    public static String get(String url) {
        return request(url, null);
    }

    private static String request(String url, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            // A null body keeps the default GET; any non-null body makes a POST.
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = conn.getResponseCode();
            // A 404 or 500 returns null here without reading the response body.
            if (code < 200 || code >= 300) {
                Logger.warn("http " + code + " " + url);
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int n;
                while ((n = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, n);
                }
                return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            Logger.warn("http failed " + url + ": " + e);
            return null;
        } finally {
            // Runs on every path, the early null return included, so each connection is released.
            if (conn != null) conn.disconnect();
        }
    }
}
