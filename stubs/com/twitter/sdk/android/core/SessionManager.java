// Stand-in for Twitter Kit's session manager interface (not served).
package com.twitter.sdk.android.core;

public interface SessionManager<T> {
    // Returns the active session, or null.
    T getActiveSession();
}
