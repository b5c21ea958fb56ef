// Stand-in for Twitter Kit's session manager (not served): holds the active session in memory.
// Nothing signs anyone in; a test sets a session with f.set(session).
package c.l.a.a.a;

import java.util.concurrent.atomic.AtomicReference;

public class f_2<T extends n> implements o<T> {
    public final AtomicReference<T> f = new AtomicReference<>();

    @Override
    public T a() {
        return f.get();
    }

    // Clears the active session.
    public void c() {
        f.set(null);
    }

    // Clears the session with this id if it is the active one.
    public void a(long id) {
        T current = f.get();
        if (current != null && current.b == id) {
            f.compareAndSet(current, null);
        }
    }
}
