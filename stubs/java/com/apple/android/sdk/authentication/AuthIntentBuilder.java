// Stand-in for MusicKit's AuthIntentBuilder (com.apple.android.sdk.authentication): the sign-in Intent. Nothing on the device
// answers ACTION_AUTHENTICATE here: check resolveActivity() or catch ActivityNotFoundException before starting it.
package com.apple.android.sdk.authentication;

import android.content.Context;
import android.content.Intent;

public class AuthIntentBuilder {
    public static final String ACTION_AUTHENTICATE = "com.apple.android.sdk.authentication.AUTHENTICATE";
    public static final String EXTRA_DEVELOPER_TOKEN = "developerToken";
    private final String developerToken;

    AuthIntentBuilder(Context context, String developerToken) { this.developerToken = developerToken; }

    public Intent build() {
        return new Intent(ACTION_AUTHENTICATE).putExtra(EXTRA_DEVELOPER_TOKEN, developerToken);
    }
}
