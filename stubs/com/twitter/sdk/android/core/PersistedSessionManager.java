// Stand-in for Twitter Kit's session manager (not served): holds the active session in memory.
// Nothing signs anyone in; a test sets a session with activeSessionRef.set(session).
package com.twitter.sdk.android.core;

import java.util.concurrent.atomic.AtomicReference;

public class PersistedSessionManager<T extends Session> implements SessionManager<T> {
    public final AtomicReference<T> activeSessionRef = new AtomicReference<>();

    @Override
    public T getActiveSession() {
        return activeSessionRef.get();
    }

    public void clearActiveSession() {
        activeSessionRef.set(null);
    }

    // Clears the session with this id if it is the active one.
    public void clearSession(long id) {
        // Twitter Kit also drops inactive sessions by id; this holds none.
        T current = activeSessionRef.get();
        if (current != null && current.id == id) {
            activeSessionRef.compareAndSet(current, null);
        }
    }
}
