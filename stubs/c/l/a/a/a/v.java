// Stand-in for Twitter Kit's core (not served): one instance holding the session manager;
// also serves as the API client.
package c.l.a.a.a;

import com.twitter.sdk.android.core.services.AccountService;

public class v {
    private static v instance;

    public final o<x> a = new f_2<x>();

    public static synchronized v f() {
        if (instance == null) {
            instance = new v();
        }
        return instance;
    }

    // The API client.
    public v c() {
        return this;
    }

    public <T> T a(Class<T> service) {
        if (service == AccountService.class) {
            return service.cast(new AccountService());
        }
        throw new IllegalArgumentException("No such service in the stand-in: " + service);
    }
}
