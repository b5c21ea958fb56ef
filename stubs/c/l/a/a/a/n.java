// Stand-in for Twitter Kit's session (not served): a session with its id.
package c.l.a.a.a;

public class n {
    public final long b;

    public n(long id) {
        this.b = id;
    }
}
