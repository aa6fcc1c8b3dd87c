/*
 * Collects string constants used as JSON key names, so parsing code shares one spelling for each
 * key. In the code shown, Hotspot reads LIST and TITLE, and InitResult reads CODE, DATA, MESSAGE,
 * LIST, VERSION, CONTENT and PROMPT. Every member is a public static final String literal, a
 * compile-time constant that Java copies into each class using it, so changing a value requires
 * recompiling those classes. The class holds no state or behavior.
 */
package cn.lm.sdk.entry;

public class Keys
{
    public static final String IMG = "img";

    /** int 内部使用的图片 id */
    public static final String IMG2 = "img2";

    /** Integer 消费点金额(分) */
    public static final String MONEY = "money";

    /** int 点的数量 */
    public static final String NUMBER = "number";

    /** String 物品说明 */
    public static final String INTRO = "intro";

    public static final String GAME_ID = "game_id";

    public static final String APP_ID = "app_id";

    public static final String PLATFORM = "platform";

    /** 校验码 */
    public static final String SIGN = "sign";

    public static final String SIZE = "size";

    public static final String VERSION_CODE = "version_code";

    /**
     * Top-level object under which InitResult finds the encrypted d/ts pair on success and the
     * error message on failure.
     */
    public static final String DATA = "data";

    public static final String MESSAGE = "message";

    /**
     * Read with getInt by InitResult.parseJson, so a response without this key makes that parse
     * return null.
     */
    public static final String CODE = "code";

    public static final String S = "s";

    public static final String U = "u";

    public static final String K = "k";

    public static final String KEY = "key";

    public static final String OLD_UID = "old_uid";

    public static final String UID = "uid";

    public static final String PHONE = "phone";

    /**
     * Names the hotspot array in Hotspot.parseJsonList and the channel array inside pay_cfg in
     * InitResult.
     */
    public static final String LIST = "list";

    public static final String NAME = "name";

    /**
     * Read from both the parent object and each child entry in Hotspot.parseJsonList.
     */
    public static final String TITLE = "title";

    /** 活跃度*/
    public static final String STAR = "star";

    public static final String SECRET = "secret";

    public static final String CONTENT = "content";

    public static final String ID = "id";
    /** 类型 */
    public static final String TYPE = "type";

    public static final String AREA_ID = "area_id";

    public static final String AREA_NAME = "area_name";

    public static final String IS_END = "is_end";

    public static final String IS_VIEW = "is_view";

    /**
     * In InitResult this key under pay_cfg.pay_mod supplies the integer update code; the version
     * name comes from "version_name" instead.
     */
    public static final String VERSION = "version";

    public static final String CONFIG = "config";

    public static final String ACTIVATION = "activation";

    public static final String ICON = "icon";

    public static final String FROM_ID = "from_id";

    public static final String OPERATORS = "operators";

    public static final String RAND = "rand";

    /** token_id */
    public static final String TOKEN_ID = "token_id";
    /** 游戏角色Id */
    public static final String ROLE_ID = "role_id";

    public static final String TIMESTAMP = "timestamp";
    
    
    /** 用户名跟密码 */
    public static final String USER = "user";
    /** 用支付金额是分 */
    public static final String FEE = "fee";
    /** 支付渠道id */
    public static final String FROM_ACTIVITY = "from_activity";

    public static final String BARGAINOR_ID = "bargainor_id";

    public static final String MOBILE = "mobile";
    /** 通知调方地址 */
    public static final String NOTIFY_URL = "notify_url";

    public static final String SERVICE = "service";

    public static final String CALLBACK_INFO = "callback_info";

    public static final String VIEW = "view";
    /** 手机型号 */
    public static final String PHONE_TYPE = "phone_type";
    /** 网络 */
    public static final String NET = "net";
    /** 分辨率 */
    public static final String SCREEN = "screen";

    public static final String HAS_SD = "has_sd";
    /** 机器版本 */
    public static final String SYSVERSION = "sysversion";
    public static final String CARD_TYPE = "card_type";
    public static final String GAME = "game";

    public static final String IMAGES = "images";

    public static final String IMAGE_INDEX = "image_index";

    public static final String IMAGE_URL = "image_url";
    
    public static final String INSTALL_PACKAGE_NAME = "install_package_name";
    
    public static final String TN = "tn";
    public static final String PAY_TYPE = "pay_type";
    public static final String RSA_ALIPAY_PUBLIC = "rsa_alipay_public";
    public static final String P = "p";
    
    
    public static final String GOURL = "gourl";
    
    public static final String INFO = "info";
    
    public static final String NOTICE = "notice";
    
    /**
     * Required inside pay_cfg whenever InitResult parses that block.
     */
    public static final String PROMPT = "prompt";

    public static final String REMARK = "remark";
}
