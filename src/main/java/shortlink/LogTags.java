package shortlink;

/**
 * The short-link handler's single instance, as CGDataControl and the game reach it: a resume
 * parses the launch intent, a destroy clears the handler (ShortLinkHandler.onDestroy).
 */
public class LogTags extends ShortLinkHandler {
    public static final String TAG = "CGShortLink";

    private static final LogTags instance = new LogTags();

    public static LogTags getInstance() {
        return instance;
    }

    public void onResume() {
        parseLaunchIntent();
    }
}
