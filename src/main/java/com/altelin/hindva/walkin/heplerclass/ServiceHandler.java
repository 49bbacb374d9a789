/*
 * Sends one form-encoded POST per call over HttpURLConnection and returns the response body as a
 * UTF-8 string. A caller gets either the text of a 200 answer or an IOException. Each call opens
 * and disconnects its own connection, so calls share no state.
 */
package com.altelin.hindva.walkin.heplerclass;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Posts form fields to the backend and returns its answer.
 */
public class ServiceHandler {

    /** System property that points every request at another server, such as http://127.0.0.1:8080. */
    public static final String SERVER_PROPERTY = "walkin.server";

    /**
     * Posts the pairs form-encoded (UTF-8) to the url and returns the response body. The setting
     * SERVER_PROPERTY, when given, replaces the url's scheme, host and port and keeps its path.
     * Throws when the server can't be reached or answers with an error status.
     */
    public String sendHttpRequest(String url, List<NameValuePair> nameValuePairList) throws IOException {
        String server = System.getProperty(SERVER_PROPERTY);
        // An empty property counts as unset. getFile keeps both the path and any query string of
        // the original url, so only the scheme, host and port change.
        URL target = server == null || server.isEmpty() ? new URL(url) : new URL(server + new URL(url).getFile());

        StringBuilder body = new StringBuilder();
        // An empty list posts an empty body. Names and values are percent-encoded, so an '&' or
        // '=' inside them doesn't split fields.
        for (NameValuePair pair : nameValuePairList) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(pair.getValue(), "UTF-8"));
        }

        HttpURLConnection connection = (HttpURLConnection) target.openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();

            int code = connection.getResponseCode();
            // Any status other than 200, including other 2xx codes, is treated as an error; the
            // finally block still disconnects.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " from " + target);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies in 4096-byte chunks until read returns -1, so an answer of any length is kept
            // whole before it is decoded.
            for (int n; (n = in.read(buffer)) != -1; ) {
                response.write(buffer, 0, n);
            }
            in.close();
            return response.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
