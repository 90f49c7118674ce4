// Stand-in for MusicKit's AuthenticationFactory (com.apple.android.sdk.authentication): creates the AuthenticationManager.
package com.apple.android.sdk.authentication;

import android.content.Context;

public class AuthenticationFactory {
    public static AuthenticationManager createAuthenticationManager(Context context) {
        return new AuthenticationManager(context);
    }
}
