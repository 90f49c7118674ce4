// Stand-in for MusicKit's TokenError (com.apple.android.sdk.authentication): why no music user token came back.
package com.apple.android.sdk.authentication;

public enum TokenError {
    USER_CANCELLED
}
