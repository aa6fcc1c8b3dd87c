/*
 * Turns any object into JSON text through one shared, reusable Gson instance.
 */
package fusion.lm.communal.utils.various;

import com.google.gson.Gson;

public class GsonUtil {
    private static final Gson gson = new Gson();

    public static String GsonToString(Object object) {
        return gson.toJson(object);
    }
}
