package fusion.lm.communal.utils.various;

import java.util.regex.Pattern;

/**
 * Format checks on strings.
 */
public class RegexUtils {
    /** http, https or ftp; a host of letters, digits, '-' and '.'; an optional port; then any rest. */
    private static final Pattern URL = Pattern.compile(
            "^(?i)(https?|ftp)://[a-z0-9-]+(\\.[a-z0-9-]+)*(:\\d{1,5})?([/?#]\\S*)?$");

    public static boolean isURL(String input) {
        return input != null && URL.matcher(input).matches();
    }
}
