// Stand-in for Twitter Kit's Callback (not served): success and failure.
package c.l.a.a.a;

import com.twitter.sdk.android.core.TwitterException;

public abstract class b_2<T> {
    // Success.
    public abstract void a(m<T> result);

    // Failure.
    public abstract void a(TwitterException exception);
}
