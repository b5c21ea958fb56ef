// Stand-in for Twitter Kit's initializer (not served): there is nothing to connect to, so
// initializing does nothing; the core (v) is made on first use.
package c.l.a.a.a;

public class p {
    public static void a(t config) {
    }
}
