// Stand-in for Twitter Kit's auth config (not served): with no server to sign in to, the key and
// secret are not used.
package c.l.a.a.a;

public class r {
    public r(String consumerKey, String consumerSecret) {
    }
}
