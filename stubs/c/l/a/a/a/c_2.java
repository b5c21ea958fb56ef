// Stand-in for Twitter Kit's logger (not served): the stand-in logs nothing.
package c.l.a.a.a;

public class c_2 {
    public c_2(int level) {
    }
}
