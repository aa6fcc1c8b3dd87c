package fusion.lm.communal.urlRequest;

/**
 * The fusion server's addresses. Type 1 is the personal-centre page, 2 the red-packet page and 3
 * the API, whose (ct, ac) pair names the controller and action.
 */
public class PolymerUrls {
    private static final String BASE = "https://rh-api.demo-sdk.example/";
    private static final PolymerUrls instance = new PolymerUrls();

    public static PolymerUrls getInstance() {
        return instance;
    }

    public String getUrl(int type, String path) {
        switch (type) {
            case 1:
                return BASE + "user/" + path;
            case 2:
                return BASE + "hb/" + path;
            default:
                return BASE + "api.php" + path;
        }
    }

    public String getUrl(int type, String ct, String ac) {
        return getUrl(type, "?ct=" + ct + "&ac=" + ac);
    }
}
