// Stand-in for Twitter Kit's SDK config (not served): the stand-in needs none of what the app
// passes at start-up.
package c.l.a.a.a;

import android.content.Context;

public class t {
    // The app passes null for the executor and the last argument.
    public t(Context context, c_2 logger, r authConfig, Object executor, Boolean debug, Object unused) {
    }
}
