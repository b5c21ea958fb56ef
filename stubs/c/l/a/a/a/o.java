// Stand-in for Twitter Kit's session manager interface (not served).
package c.l.a.a.a;

public interface o<T> {
    // Returns the active session, or null.
    T a();
}
