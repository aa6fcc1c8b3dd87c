/*
 * Parses the SDK's init response into one object holding configuration flags, URLs, notices, logos
 * and optional update and pay settings. parseJson first reads the status "code". When it is 0,
 * parseJson takes the "d" and "ts" strings under "data", derives a key from the MD5 of ts,
 * decrypts d with Encryption.decrypt and reads the settings from the decrypted JSON. For any other
 * code it only records an error message. The getters, setters and public fields hold what
 * parseJson stored, and callers may overwrite them.
 */
package cn.lm.sdk.entry;

import android.text.TextUtils;

import cn.lm.sdk.util.EncoderUtil;
import cn.lm.sdk.util.Encryption;
import cn.lm.sdk.util.StrUtil;

import fusion.lm.communal.utils.various.LmGameLogger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InitResult {
    private InitNotice initNotice;
    private LoginNotice loginNotice;
    private FloatAd floatAd;
    private int phoneLoginCfg;
    private int regAutoPwdCfg;
    private int regUiCfg;
    private String agreementUrl;
    private String helpUrl;
    /**
     * Filled from the "zhengce_url" key; agreementUrl comes from "xieyi_url".
     */
    private String policyUrl;
    private String forgetUrl;
    private String wxAppName;
    private String wxCode;
    /**
     * Server status copied from the top-level "code" before anything else is read; 0 selects the
     * decrypt path, any other value the message path.
     */
    private int code;
    /**
     * Set only when code is non-zero: data.message if present, a fixed fallback text when reading
     * it throws, and left null when "data" is missing.
     */
    private String message;
    /**
     * Stays null unless the decrypted content has a non-empty "pay_cfg"; its needUpdate comes from
     * pay_cfg.pay_mod.state, and the other update fields are filled only when that is true.
     */
    public UpdateInfo updateInfo;
    /**
     * Filled from "n_hb", 0 when the key is absent.
     */
    public int hongbao;
    public String prompt;
    /**
     * Holds pay_cfg.list turned back into JSON array text rather than parsed items; null when
     * pay_cfg is absent.
     */
    public String channelMessages;
    /**
     * Filled from "use_sft" inside pay_cfg, 0 when that key is missing.
     */
    public int userSft;
    private int phoneAuth;
    private int data_push;
    private int quick_register;
    /**
     * Defaults to the string "0" when "isdisplay" is absent.
     */
    public String isdisplay;
    public String light_logo; // 正常图标
    public String dark_logo; // 灰色图标
    public String login_logo; // 登陆成功图标
    public String left_logo; // 侧边栏
    public String right_logo; // 侧边栏
    private List<FloatMenu> floatMenus;
    private String gameName;


    /**
     * Returns null for null or empty input, for unparseable JSON or a missing "code", and for any
     * exception raised while decrypting or reading the content. A single absent required key such
     * as "wx_code" or "phone_auth" therefore loses the whole result, while keys read with opt
     * calls fall back to defaults instead.
     */
    public static InitResult parseJson(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        InitResult res = null;
        try {

            JSONObject jObject = new JSONObject(jsonStr);
            res = new InitResult();
            int code = jObject.getInt(Keys.CODE);
            res.setCode(code);
            // With code 0 but no "data" object, the result keeps code 0 and every other field at
            // its Java default (0 or null).
            if (code == 0) {
                if (jObject.has(Keys.DATA)) {
                    JSONObject data = jObject.getJSONObject(Keys.DATA);
                    String dField = data.getString("d");
                    String tsField = data.getString("ts");
                    // The ts string is MD5-hashed, the hash is concatenated with itself, and
                    // StrUtil.getEvenStr turns that into the key for Encryption.decrypt; altering
                    // any of these steps changes the key used on d.
                    String tsMd5 = EncoderUtil.encodeByMD5(tsField);
                    String key = StrUtil.getEvenStr(tsMd5 + tsMd5);
                    String decryptResult = Encryption.decrypt(dField, key);
                    LmGameLogger.d("init decrypt result:" + decryptResult);
                    // If the decrypted text is not valid JSON, the JSONException thrown here makes
                    // parseJson return null.
                    JSONObject content = new JSONObject(decryptResult);
                    res.setPhoneLoginCfg(content.getInt("phone_login_cfg"));
                    res.setRegAutoPwdCfg(content.getInt("reg_auto_passwd_cfg"));
                    res.setRegUiCfg(content.getInt("reg_ui_cfg"));
                    res.setPolicyUrl(content.getString("zhengce_url"));
                    res.setAgreementUrl(content.getString("xieyi_url"));
                    res.setHelpUrl(content.getString("help_url"));
                    res.setForgetUrl(content.getString("forget_url"));
                    res.setWxAppName(content.getString("wx_app_name"));
                    res.setWxCode(content.getString("wx_code"));
                    // n_hb and game_name are optional: a missing n_hb gives 0 and a missing
                    // game_name gives an empty string.
                    res.hongbao = content.optInt("n_hb", 0);
                    res.gameName = content.optString("game_name");

                    // The pay block runs only when "pay_cfg" exists and its string form is
                    // non-empty; inside it, pay_mod.state, prompt and list are required, so their
                    // absence drops the whole result.
                    if (content.has("pay_cfg") && !TextUtils.isEmpty(content.getString("pay_cfg"))) {
                        res.updateInfo = new UpdateInfo();
                        res.updateInfo.needUpdate = content.getJSONObject("pay_cfg").getJSONObject("pay_mod").getBoolean("state");
                        LmGameLogger.d("pay_cfg:" + content.getJSONObject("pay_cfg").toString());
                        LmGameLogger.d("result.updateInfo.needUpdate:" + res.updateInfo.needUpdate);
                        // Version code, update URL, content, version name and file name are read
                        // only when an update is flagged, so with state false they stay 0 or null.
                        if (res.updateInfo.needUpdate) {
                            res.updateInfo.code = content.getJSONObject("pay_cfg").getJSONObject("pay_mod")
                                    .getInt(Keys.VERSION);
                            res.updateInfo.updateUrl = content.getJSONObject("pay_cfg").getJSONObject("pay_mod")
                                    .getString("update_url");
                            res.updateInfo.updateContent = content.getJSONObject("pay_cfg").getJSONObject("pay_mod")
                                    .getString(Keys.CONTENT);
                            res.updateInfo.updateVersionName = content.getJSONObject("pay_cfg").getJSONObject("pay_mod")
                                    .getString("version_name");
                            res.updateInfo.fileName = content.getJSONObject("pay_cfg").getJSONObject("pay_mod")
                                    .getString("file_name");
                        }
                        res.prompt = content.getJSONObject("pay_cfg").getString(Keys.PROMPT);
                        res.userSft = content.getJSONObject("pay_cfg").optInt("use_sft");
                        // The array is kept as its JSON text; its items are not interpreted here.
                        res.channelMessages = content.getJSONObject("pay_cfg").getJSONArray(Keys.LIST).toString();
                    }
                    // These three flags are required integers even when pay_cfg is absent.
                    res.setPhoneAuth(content.getInt("phone_auth"));
                    res.setData_push(content.getInt("data_push"));
                    res.setQuick_register(content.getInt("quick_register"));
                    // The display flag and logo URLs are optional: isdisplay falls back to "0" and
                    // every logo to an empty string.
                    res.setIsdisplay(content.optString("isdisplay", "0"));
                    res.setLight_logo(content.optString("light_logo", ""));
                    res.setDark_logo(content.optString("dark_logo", ""));
                    res.setLogin_logo(content.optString("login_logo", ""));
                    res.left_logo = content.optString("left_logo", "");
                    res.right_logo = content.optString("right_logo", "");
                    // Both notices are optional. When a notice object is present, each text field
                    // is read with optString, so a missing field becomes an empty string instead
                    // of failing the parse.
                    JSONObject notice = content.optJSONObject("init_notice");
                    if (notice != null) {
                        InitNotice initNotice = new InitNotice();
                        initNotice.setId(notice.optString("id"));
                        initNotice.setTitle(notice.optString("title"));
                        initNotice.setContent(notice.optString("content"));
                        initNotice.setImage(notice.optString("image"));
                        initNotice.setLandImage(notice.optString("land_image"));
                        initNotice.setUrl(notice.optString("url"));
                        initNotice.setUrlType(notice.optString("url_type"));
                        res.setInitNotice(initNotice);
                    }
                    // Reuses the notice variable for login_notice, which carries only id, title
                    // and content.
                    notice = content.optJSONObject("login_notice");
                    if (notice != null) {
                        LoginNotice loginNotice = new LoginNotice();
                        loginNotice.setId(notice.optString("id"));
                        loginNotice.setTitle(notice.optString("title"));
                        loginNotice.setContent(notice.optString("content"));
                        res.setLoginNotice(loginNotice);
                    }

                }
            } else {
                // Non-zero code: the raw input is parsed again to read data.message.
                try {
                    jObject = new JSONObject(jsonStr);
                    if (jObject.has(Keys.DATA)) {
                        res.setMessage(jObject.getJSONObject(Keys.DATA).getString(Keys.MESSAGE));
                    }
                } catch (Exception e) {
                    // Reached when data exists but has no message, e.g. {"code":1,"data":{}}; by
                    // contrast {"code":1,"data":{"message":"x"}} gives message "x" and {"code":1}
                    // leaves message null.
                    res.setMessage("游戏缺少配置信息，请联系游戏运营配置！~");
                }
            }
        } catch (JSONException e) {
            // A JSONException from the top-level parse or from any required key prints its stack
            // trace and yields null.
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            return null;
        }
        return res;
    }

    public String getAgreementUrl() {
        return agreementUrl;
    }

    public int getCode() {
        return code;
    }

    public String getDark_logo() {
        return dark_logo;
    }

    public int getData_push() {
        return data_push;
    }

    public FloatAd getFloatAd() {
        return floatAd;
    }

    public List<FloatMenu> getFloatMenus() {
        return floatMenus;
    }

    public String getForgetUrl() {
        return forgetUrl;
    }

    public String getGameName() {
        return gameName;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public int getHongbao() {
        return hongbao;
    }

    public InitNotice getInitNotice() {
        return initNotice;
    }

    public String getIsdisplay() {
        return isdisplay;
    }

    public String getLeft_logo() {
        return left_logo;
    }

    public String getLight_logo() {
        return light_logo;
    }

    public LoginNotice getLoginNotice() {
        return loginNotice;
    }

    public String getLogin_logo() {
        return login_logo;
    }

    public String getMessage() {
        return message;
    }

    public int getPhoneAuth() {
        return phoneAuth;
    }

    public int getPhoneLoginCfg() {
        return phoneLoginCfg;
    }

    public String getPolicyUrl() {
        return policyUrl;
    }

    public int getQuick_register() {
        return quick_register;
    }

    public int getRegAutoPwdCfg() {
        return regAutoPwdCfg;
    }

    public int getRegUiCfg() {
        return regUiCfg;
    }

    public String getRight_logo() {
        return right_logo;
    }

    public String getWxAppName() {
        return wxAppName;
    }

    public String getWxCode() {
        return wxCode;
    }

    public void setAgreementUrl(String agreementUrl) {
        this.agreementUrl = agreementUrl;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDark_logo(String dark_logo) {
        this.dark_logo = dark_logo;
    }

    public void setData_push(int data_push) {
        this.data_push = data_push;
    }

    public void setFloatAd(FloatAd floatAd) {
        this.floatAd = floatAd;
    }

    public void setFloatMenus(List<FloatMenu> floatMenus) {
        this.floatMenus = floatMenus;
    }

    public void setForgetUrl(String forgetUrl) {
        this.forgetUrl = forgetUrl;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
    }

    public void setInitNotice(InitNotice initNotice) {
        this.initNotice = initNotice;
    }

    public void setIsdisplay(String isdisplay) {
        this.isdisplay = isdisplay;
    }

    public void setLight_logo(String light_logo) {
        this.light_logo = light_logo;
    }

    public void setLoginNotice(LoginNotice loginNotice) {
        this.loginNotice = loginNotice;
    }

    public void setLogin_logo(String login_logo) {
        this.login_logo = login_logo;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPhoneAuth(int phoneAuth) {
        this.phoneAuth = phoneAuth;
    }

    public void setPhoneLoginCfg(int phoneLoginCfg) {
        this.phoneLoginCfg = phoneLoginCfg;
    }

    public void setPolicyUrl(String policyUrl) {
        this.policyUrl = policyUrl;
    }

    public void setQuick_register(int quick_register) {
        this.quick_register = quick_register;
    }

    public void setRegAutoPwdCfg(int regAutoPwdCfg) {
        this.regAutoPwdCfg = regAutoPwdCfg;
    }

    public void setRegUiCfg(int regUiCfg) {
        this.regUiCfg = regUiCfg;
    }

    public void setWxAppName(String wxAppName) {
        this.wxAppName = wxAppName;
    }

    public void setWxCode(String wxCode) {
        this.wxCode = wxCode;
    }

    @Override
    public String toString() {
        return "InitResult [initNotice=" + initNotice + ", loginNotice=" + loginNotice + ", floatMenus=" + floatMenus + ", floatAd=" + floatAd + ", phoneLoginCfg=" + phoneLoginCfg + ", regAutoPwdCfg=" + regAutoPwdCfg + ", regUiCfg=" + regUiCfg + ", agreementUrl=" + agreementUrl + ", helpUrl=" + helpUrl + ", forgetUrl=" + forgetUrl + ", wxAppName=" + wxAppName + ", wxCode=" + wxCode + ", code=" + code + ", message=" + message + ", updateInfo=" + updateInfo + ", prompt=" + prompt + ", channelMessages=" + channelMessages + ", userSft=" + userSft + "]";
    }
}
