package fusion.lm.communal;

/**
 * Chooses the online servers (true) or the test servers (false).
 */
public class ReleaseSwitch {
    public static final boolean ON_LINE = true;
}
