package app.ads;

import org.apache.http.NameValuePair;

import app.lib.core.util.AppUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Talks to the ad-config server.
 */
public class ApiClient {

    /**
     * The ad-config server: the stand-in of stubs/adserver on this machine.
     */
    public static final String SERVER_URL = "http://127.0.0.1:8089/";

    /**
     * Sends the body with the method, the params in the query string, and returns the response
     * text. An answer other than 200 throws.
     */
    public String request(String body, String method, List<NameValuePair> params) throws IOException {
        StringBuilder query = new StringBuilder();
        for (NameValuePair param : params) {
            query.append(query.length() == 0 ? "?" : "&")
                    .append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(SERVER_URL + query).openConnection();
        try {
            connection.setRequestMethod(method);
            if (body != null && !"GET".equals(method)) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes("UTF-8"));
                }
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(method + " " + connection.getURL() + ": " + connection.getResponseCode());
            }
            return new String(AppUtils.readAll(connection.getInputStream()), "UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
