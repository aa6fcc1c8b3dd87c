package cn.lm.sdk.apiAndCallback;

/**
 * 账号 SDK 的常量
 */
public class Constants {
    /** SDK 版本, 随每个请求上报 */
    public static final String SDK_VERSION = "1.0.0";
    /** 账号服务器 */
    public static final String BASE_URL = "https://lm-api.demo-sdk.example/";
    /** 接口入口, 由 ct/ac 两个参数选择接口 */
    public static final String API_URL = BASE_URL + "api.php";
}
