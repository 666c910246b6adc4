// Stand-in for the Facebook SDK's Facebook session class: sign-in is not available, so there is never a valid session.
package com.facebook.android;

public class Facebook {
    public Facebook(String appId) {
    }

    /**
     * Always false here, unlike the SDK, which answers true while it holds an unexpired access
     * token.
     */
    public boolean isSessionValid() {
        return false;
    }

    public String getAccessToken() {
        return null;
    }

    public long getAccessExpires() {
        return 0;
    }
}
