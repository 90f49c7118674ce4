// Stand-in for MusicKit's TokenResult (com.apple.android.sdk.authentication): the music user token or the sign-in error.
package com.apple.android.sdk.authentication;

public class TokenResult {
    private final String musicUserToken;
    private final TokenError error;

    TokenResult(String musicUserToken, TokenError error) {
        this.musicUserToken = musicUserToken;
        this.error = error;
    }

    public boolean isError() { return error != null; }

    public TokenError getError() { return error; }

    public String getMusicUserToken() { return musicUserToken; }
}
