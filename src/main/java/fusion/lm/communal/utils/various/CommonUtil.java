package fusion.lm.communal.utils.various;

/**
 * Login state shared by the login screens.
 */
public class CommonUtil {
    /**
     * Whether this process already logged in automatically once. Nothing in the tree sets it yet,
     * so it stays false and the auto-login screens always run their countdown.
     */
    private static boolean hasBeenAutoLogined = false;

    public static boolean isHasBeenAutoLogined() {
        return hasBeenAutoLogined;
    }
}
