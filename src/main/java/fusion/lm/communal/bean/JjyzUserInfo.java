/*
 * Shares one user record across the process: a code, a name, a user id and a string map.
 * getInstance creates it lazily on first call.
 */
package fusion.lm.communal.bean;

import java.util.HashMap;

public class JjyzUserInfo {
    /**
     * volatile so a thread that sees a non-null instance also sees it fully built.
     */
    private static volatile JjyzUserInfo instance = null;
    private String code;
    private String name;
    private HashMap<String, String> thirdParams;
    /**
     * Starts as an empty string, so getUserId returns "" rather than null until set.
     */
    private String userId = "";

    public static JjyzUserInfo getInstance() {
        if (instance == null) {
            // Rechecked under the lock so two threads racing past the first check create only one
            // instance.
            synchronized (JjyzUserInfo.class) {
                if (instance == null) {
                    instance = new JjyzUserInfo();
                }
            }
        }
        return instance;
    }

    public String getCode() {
        return this.code;
    }

    public String getName() {
        return this.name;
    }

    public HashMap<String, String> getThirdParams() {
        return this.thirdParams;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setThirdParams(HashMap<String, String> thirdParams) {
        this.thirdParams = thirdParams;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
