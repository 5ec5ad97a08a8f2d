/*
 * Sends url-encoded form POSTs to the manager server and returns the raw body together with the
 * first value of each response header; call parses that body as a JSON object. Each request opens
 * its own HttpURLConnection and blocks the calling thread for up to 10 seconds to connect and 10
 * to read. The connection is disconnected in finally. Any status other than 200 becomes an
 * IOException.
 */
package com.bravano.vvportal.network;

import android.util.Pair;

import com.bravano.vvportal.config.ServerUrls;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Posts form fields to the manager address and reads the answer, for every requester.
 */
public class ManagerClient {

    /**
     * POSTs the fields, given as name and value pairs, to MANAGER_URL + path; gives the body and
     * the response headers.
     */
    public static Pair<String, Map<String, String>> post(String path, Object... fields) throws IOException {
        StringBuilder form = new StringBuilder();
        // Fields pair up by position. With an odd count, the last name has no value and is
        // dropped. For example, ("page_id", 7) gives page_id=7, and a null value is sent as the
        // text null through String.valueOf.
        for (int i = 0; i + 1 < fields.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(URLEncoder.encode(String.valueOf(fields[i]), "UTF-8"))
                    .append('=').append(URLEncoder.encode(String.valueOf(fields[i + 1]), "UTF-8"));
        }
        // The path is appended directly to MANAGER_URL, and callers pass paths that begin with a
        // slash.
        HttpURLConnection connection = (HttpURLConnection) new URL(ServerUrls.MANAGER_URL + path).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            // For any non-200 status, the body is not read and the caller gets only the status
            // code and path.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " from " + path);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    body.write(buffer, 0, read);
                }
            }
            Map<String, String> headers = new HashMap<>();
            // getHeaderFields maps the status line under a null key, which is skipped here. A
            // header that repeats keeps only its first value.
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null && !header.getValue().isEmpty()) {
                    headers.put(header.getKey(), header.getValue().get(0));
                }
            }
            // The body is decoded as UTF-8 whatever charset the response declares.
            return new Pair<>(body.toString("UTF-8"), headers);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Posts the fields and gives the answer's JSON.
     */
    public static JSONObject call(String path, Object... fields) throws IOException, JSONException {
        // A body that is not a JSON object throws JSONException.
        return new JSONObject(post(path, fields).first);
    }
}
