/*
 * Holds a process-wide enabled flag, which stays false until enable sets it, plus a singleton and
 * the class's canonical name.
 */
package app.state;

public final class AppState {
    public static boolean enabled;
    public static final AppState instance = new AppState();
    public static final String className = AppState.class.getCanonicalName();

    public static final void enable() {
        enabled = true;
    }
}
