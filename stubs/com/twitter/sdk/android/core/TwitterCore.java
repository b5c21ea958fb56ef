// Stand-in for Twitter Kit's core (not served): one instance holding the session manager;
// also serves as the API client.
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.services.AccountService;

public class TwitterCore {
    private static TwitterCore instance;

    public final SessionManager<TwitterSession> sessionManager = new PersistedSessionManager<TwitterSession>();

    public static synchronized TwitterCore getInstance() {
        if (instance == null) {
            instance = new TwitterCore();
        }
        return instance;
    }

    // The API client.
    public TwitterCore getApiClient() {
        return this;
    }

    public <T> T getService(Class<T> service) {
        if (service == AccountService.class) {
            return service.cast(new AccountService());
        }
        // Other services throw; Twitter Kit's API client creates any requested service.
        throw new IllegalArgumentException("No such service in the stand-in: " + service);
    }
}
