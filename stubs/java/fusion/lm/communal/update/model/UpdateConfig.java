// Stand-in for the app-update library (not served by any registry here): how updates are checked, shown and downloaded.
package fusion.lm.communal.update.model;

import java.util.Map;

public class UpdateConfig {
    /** Update info comes from the caller as a model (DownloadInfo). */
    public static final int DATA_SOURCE_TYPE_MODEL = 10;
    /** Update info would be fetched from baseUrl; this replacement uses the DownloadInfo given to checkUpdate. */
    public static final int DATA_SOURCE_TYPE_URL = 11;
    public static final int METHOD_TYPE_GET = 20;
    public static final int UI_THEME_AUTO = 300;

    private boolean debug;
    private String baseUrl;
    private int methodType = METHOD_TYPE_GET;
    private int dataSourceType = DATA_SOURCE_TYPE_MODEL;
    private boolean showNotification = true;
    private int notificationIconRes;
    private int uiThemeType = UI_THEME_AUTO;
    private Map<String, Object> requestHeaders;
    private Map<String, Object> requestParams;
    private boolean autoDownloadBackground;
    private Class<?> customActivityClass;
    private boolean needFileMD5Check;
    private Object modelClass;

    public UpdateConfig setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public UpdateConfig setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public UpdateConfig setMethodType(int methodType) {
        this.methodType = methodType;
        return this;
    }

    public UpdateConfig setDataSourceType(int dataSourceType) {
        this.dataSourceType = dataSourceType;
        return this;
    }

    public UpdateConfig setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
        return this;
    }

    public UpdateConfig setNotificationIconRes(int notificationIconRes) {
        this.notificationIconRes = notificationIconRes;
        return this;
    }

    public UpdateConfig setUiThemeType(int uiThemeType) {
        this.uiThemeType = uiThemeType;
        return this;
    }

    public UpdateConfig setRequestHeaders(Map<String, Object> requestHeaders) {
        this.requestHeaders = requestHeaders;
        return this;
    }

    public UpdateConfig setRequestParams(Map<String, Object> requestParams) {
        this.requestParams = requestParams;
        return this;
    }

    public UpdateConfig setAutoDownloadBackground(boolean autoDownloadBackground) {
        this.autoDownloadBackground = autoDownloadBackground;
        return this;
    }

    public UpdateConfig setCustomActivityClass(Class<?> customActivityClass) {
        this.customActivityClass = customActivityClass;
        return this;
    }

    public UpdateConfig setNeedFileMD5Check(boolean needFileMD5Check) {
        this.needFileMD5Check = needFileMD5Check;
        return this;
    }

    public UpdateConfig setModelClass(Object modelClass) {
        this.modelClass = modelClass;
        return this;
    }

    public boolean isDebug() {
        return debug;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public int getMethodType() {
        return methodType;
    }

    public int getDataSourceType() {
        return dataSourceType;
    }

    public boolean isShowNotification() {
        return showNotification;
    }

    public int getNotificationIconRes() {
        return notificationIconRes;
    }

    public int getUiThemeType() {
        return uiThemeType;
    }

    public Map<String, Object> getRequestHeaders() {
        return requestHeaders;
    }

    public Map<String, Object> getRequestParams() {
        return requestParams;
    }

    public boolean isAutoDownloadBackground() {
        return autoDownloadBackground;
    }

    public Class<?> getCustomActivityClass() {
        return customActivityClass;
    }

    public boolean isNeedFileMD5Check() {
        return needFileMD5Check;
    }

    public Object getModelClass() {
        return modelClass;
    }
}
