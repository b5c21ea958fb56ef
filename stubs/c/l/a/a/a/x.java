// Stand-in for Twitter Kit's user session (not served): a session id plus the user name.
package c.l.a.a.a;

public class x extends n {
    public final String userName;

    public x(long userId, String userName) {
        super(userId);
        this.userName = userName;
    }
}
