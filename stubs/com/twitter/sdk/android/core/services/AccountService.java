// Stand-in for Twitter Kit's AccountService (not served): answers verifyCredentials from the
// active session of TwitterCore; there is no server, so email and image URL are empty.
package com.twitter.sdk.android.core.services;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.User;

public class AccountService {
    /**
     * All three flags are ignored; Twitter Kit sends them as request parameters.
     */
    public Call verifyCredentials(Boolean includeEntities, Boolean skipStatus, Boolean includeEmail) {
        return new Call();
    }

    public static class Call {
        // Calls the callback synchronously.
        public void enqueue(Callback<User> callback) {
            TwitterSession session = TwitterCore.getInstance().sessionManager.getActiveSession();
            if (session == null) {
                callback.failure(new TwitterException("No active Twitter session"));
            } else {
                callback.success(new Result<User>(new User(session.id, session.userName, "", "")));
            }
        }
    }
}
