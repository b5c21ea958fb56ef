// Stand-in for Twitter Kit's result (not served): wraps the answer.
package c.l.a.a.a;

public class m<T> {
    public final T a;

    public m(T a) {
        this.a = a;
    }
}
