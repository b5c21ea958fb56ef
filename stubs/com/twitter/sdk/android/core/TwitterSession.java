// Stand-in for Twitter Kit's user session (not served): a session id plus the user name.
package com.twitter.sdk.android.core;

public class TwitterSession extends Session {
    public final String userName;

    public TwitterSession(long userId, String userName) {
        super(userId);
        this.userName = userName;
    }
}
