package shortlink;

/**
 * The short-link handler's single instance, as CGDataControl and the game reach it: a resume
 * parses the launch intent, a destroy clears the handler (ShortLinkHandler.onDestroy).
 */
public class ShortLinkManager extends ShortLinkHandler {
    public static final String TAG = "CGShortLink";

    private static final ShortLinkManager instance = new ShortLinkManager();

    public static ShortLinkManager getInstance() {
        return instance;
    }

    public void onResume() {
        parseLaunchIntent();
    }
}
