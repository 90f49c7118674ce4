// Stand-in for MusicKit's TokenProvider (com.apple.android.sdk.authentication): supplies the developer and music user tokens.
package com.apple.android.sdk.authentication;

public interface TokenProvider {
    String getDeveloperToken();

    String getUserToken();
}
