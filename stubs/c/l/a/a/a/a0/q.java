// Stand-in for Twitter Kit's User model (not served): the fields the app reads.
package c.l.a.a.a.a0;

public class q {
    public final long id;
    public final String name;
    public final String email;
    public final String profileImageUrl;

    public q(long id, String name, String email, String profileImageUrl) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.profileImageUrl = profileImageUrl;
    }

    public long a() {
        return id;
    }
}
