// Stand-in for MusicKit's AuthenticationManager (com.apple.android.sdk.authentication): no sign-in service exists here, so
// every token result says the user is not signed in (an error result with no music user token).
package com.apple.android.sdk.authentication;

import android.content.Context;
import android.content.Intent;

public class AuthenticationManager {
    private final Context context;

    AuthenticationManager(Context context) { this.context = context; }

    public AuthIntentBuilder createIntentBuilder(String developerToken) {
        return new AuthIntentBuilder(context, developerToken);
    }

    public TokenResult handleTokenResult(Intent data) {
        return new TokenResult(null, TokenError.USER_CANCELLED);
    }
}
