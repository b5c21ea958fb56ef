// Stand-in for Twitter Kit's session (not served): a session with its id.
package com.twitter.sdk.android.core;

public class Session {
    public final long id;

    public Session(long id) {
        this.id = id;
    }
}
