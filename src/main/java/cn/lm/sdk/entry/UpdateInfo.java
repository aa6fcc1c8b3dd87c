/*
 * Public fields with no accessors; they stay false, 0 or null until filled.
 */
package cn.lm.sdk.entry;

/**
 * 初始化下发的支付模块更新信息(pay_cfg.pay_mod)
 */
public class UpdateInfo {
    public boolean needUpdate;
    public int code;
    public String updateUrl;
    public String updateContent;
    public String updateVersionName;
    public String fileName;
}
