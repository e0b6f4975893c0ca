/*
 * Stores the member's access token, refresh token and customer id in one private SharedPreferences
 * file. Each call to with builds a new wrapper over the same file, so instances hold no state of
 * their own and a write through one is read by another. Writes use apply, which updates memory at
 * once and the disk later.
 */
package fr.tallano.cwallet.cwalletsdk.internal.authentication;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the member's tokens and id between launches.
 */
public class AuthenticationManager {
    private static final String PREFS_NAME = "cwallet_sdk_authentication";
    private static final String ACCESS_TOKEN = "short_term_access_token";
    private static final String REFRESH_TOKEN = "refresh_token";
    private static final String CUSTOMER_ID = "customer_id";

    private final SharedPreferences prefs;

    private AuthenticationManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static AuthenticationManager with(Context context) {
        return new AuthenticationManager(context);
    }

    public void persistAuthenticationToken(String accessToken, String refreshToken) {
        prefs.edit().putString(ACCESS_TOKEN, accessToken).putString(REFRESH_TOKEN, refreshToken).apply();
    }

    public void persistCustomerId(int customerId) {
        prefs.edit().putInt(CUSTOMER_ID, customerId).apply();
    }

    public String getAccessToken() {
        String token = prefs.getString(ACCESS_TOKEN, null);
        // An empty stored token counts as none, so both isAuthenticated and the request header
        // treat it as signed out.
        return token == null || token.isEmpty() ? null : token;
    }

    public String getRefreshToken() {
        return prefs.getString(REFRESH_TOKEN, null);
    }

    public int getCustomerId() {
        // Gives -1 when no id was ever stored, or after logout.
        return prefs.getInt(CUSTOMER_ID, -1);
    }

    public boolean isAuthenticated() {
        return getAccessToken() != null;
    }

    public void logout() {
        // Clears every key in the file, so the tokens and the id go together.
        prefs.edit().clear().apply();
    }
}
