/*
 * Gson fills the three fields from the token response's snake_case keys; nothing here sets them,
 * so a key the response lacks stays null.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * OAuth tokens as the token endpoint returns them, for the password and the refresh-token grants.
 */
public class AuthToken {
    /**
     * Gson matches the key named in the annotation, not the field name, so the field can be
     * renamed without breaking parsing.
     */
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("refresh_token")
    private String refreshToken;
    @SerializedName("token_type")
    private String tokenType;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    /**
     * The scheme put before the access token in the Authorization header, e.g. "Bearer".
     */
    public String getTokenType() {
        return tokenType;
    }
}
