package app.core.main;

/**
 * What a login hands to LoginPreTask and SyncUserTask: the stored identities of the three login
 * providers, the login mode ("1" Google, "2" Twitter, "3" Facebook) and the user's UUID.
 */
public class LoginOptions {
    /**
     * Both flags default to false: no progress dialog and no Google sign-in screen.
     */
    public boolean showProgress;
    public boolean googleSignIn;
    /**
     * Unset strings are "" rather than null, so they can be stored or compared directly.
     */
    public String loginMode = "";
    public String uuid = "";
    public String userIdGoogle = "";
    public String userNameGoogle = "";
    public String emailGoogle = "";
    public String imageGoogle = "";
    public String userIdTwitter = "";
    public String userNameTwitter = "";
    public String emailTwitter = "";
    public String imageTwitter = "";
    public String userIdFacebook = "";
    public String userNameFacebook = "";
    public String emailFacebook = "";
    public String imageFacebook = "";
}
