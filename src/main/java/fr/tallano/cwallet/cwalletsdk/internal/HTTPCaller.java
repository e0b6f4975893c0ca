/*
 * Sends one blocking JSON request per call, to a base URL read from a string resource plus the
 * given path, and adds the stored access token when there is one. The reply body is parsed
 * whatever the status. A status of 400 or more becomes a CWalletException built from the body's
 * error object, and every other failure is also mapped to a CWalletException. Run it off the
 * Android main thread, since it waits on the network.
 */
package fr.tallano.cwallet.cwalletsdk.internal;

import android.content.Context;

import fr.tallano.cwallet.R;
import fr.tallano.cwallet.cwalletsdk.CWalletException;
import fr.tallano.cwallet.cwalletsdk.internal.authentication.AuthenticationManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Calls the C-Wallet server: JSON in and out, with the member's bearer token when signed in.
 */
public class HTTPCaller {
    public enum HTTPMethod { GET, POST, PUT, DELETE }

    private final Context context;

    public HTTPCaller(Context context) {
        // Keeps the application context, so an Activity passed in is not held by this object.
        this.context = context.getApplicationContext();
    }

    /**
     * @return the decoded answer: a JSONObject, a JSONArray, or null for an empty body.
     */
    public Object call(String path, HTTPMethod method, JSONObject body) throws CWalletException {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(context.getString(R.string.cwallet_api_url) + path);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod(method.name());
            connection.setRequestProperty("Accept", "application/json");
            // The token is read from storage on every call, so a login or logout takes effect on
            // the next request without rebuilding this object.
            String token = AuthenticationManager.with(context).getAccessToken();
            if (token != null) {
                connection.setRequestProperty("Authorization", "Bearer " + token);
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            // Error statuses come back on the error stream, and getInputStream would throw for
            // them. read treats a null stream as an empty body.
            String text = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
            // A blank body gives null, whatever the status.
            Object result = text.trim().isEmpty() ? null : new JSONTokener(text).nextValue();
            if (status >= 400) {
                JSONObject error = result instanceof JSONObject ? ((JSONObject) result).optJSONObject("error") : null;
                // Falls back to unknown_error when there is no error object: status 404 with body
                // {} gives code unknown_error and a null message.
                String code = error != null ? error.optString("code", "unknown_error") : "unknown_error";
                throw CWalletException.getCWalletException(context, code, error != null ? error.optString("message", null) : null);
            }
            // Only objects and arrays are returned. A bare JSON string or number in a success body
            // gives null.
            return result instanceof JSONObject || result instanceof JSONArray ? result : null;
        } catch (IOException e) {
            throw CWalletException.getCWalletException(context, "no_connection");
        } catch (CWalletException e) {
            throw e;
        } catch (Exception e) {
            // Other failures, such as a JSONException from a malformed body, are wrapped.
            throw new CWalletException(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Drains the whole stream into memory and decodes it as UTF-8. The stream is closed here in
     * every case, not by the caller.
     */
    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
