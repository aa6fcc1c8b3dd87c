/*
 * Carries one purchase request: product, price, quantity, server, role and order fields, plus a
 * free-form String map. Callers fill it through setters, and verify() checks the fields a payment
 * needs, collecting every failure reason into one log entry. Two getters fill in defaults lazily
 * and write them back, so reading the object can change it and can change what verify() later
 * sees. The copy constructor copies each field one to one.
 */
package com.game.base.lib;

import android.text.TextUtils;

import com.evtalix.sdk.utils.LMH5GameLogger;

import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayParams {
    private String productId;
    private String productName;
    private String productDesc;
    private int totalPrice;// 商户订单金额
    private int per_price;//单个商品价格 默认是总金额
    private int ratio;// 游戏币比例
    private int buyNum;//购买的个数
    private int remainCoinNum;// 商品币数
    private String serverId;// 区服id
    private String serverName;// 区服名称
    private String roleId;// 角色id
    private String roleName;
    private int roleLevel;
    private String vip;// 用户vip等级
    private String extension;// 游戏自定义数据
    private String orderId;//订单流水号
    private String partyName;// 所属帮派名称
    private long time;
    private String callBackUrl; //支付网关回调地址
    private String h5PayUrl;//H5支付地址
    private HashMap<String,String> spare;

    public PayParams() {
    }

    /**
     * Copies field by field, so the ints and String fields are independent afterward, but the
     * spare map is not.
     */
    public PayParams(PayParams params){
        this.productId = params.productId;
        this.productName = params.productName;
        this.productDesc = params.productDesc;
        this.totalPrice = params.totalPrice;
        this.per_price = params.per_price;
        this.ratio = params.ratio;
        this.buyNum = params.buyNum;
        this.remainCoinNum = params.remainCoinNum;
        this.serverId = params.serverId;
        this.serverName = params.serverName;
        this.roleId = params.roleId;
        this.roleName = params.roleName;
        this.roleLevel = params.roleLevel;
        this.vip = params.vip;
        this.extension = params.extension;
        this.orderId = params.orderId;
        this.partyName = params.partyName;
        this.time = params.time;
        this.callBackUrl = params.callBackUrl;
        this.h5PayUrl = params.h5PayUrl;

        // Only the reference is copied, so both objects share one HashMap, and a change made
        // through either is seen by the other.
        this.spare = params.spare;

    }
    
    public int getBuyNum() {
        // Reading has a side effect: an unset 0 is stored back as 1, so a later verify() passes
        // the buyNum check only if this getter ran first; negative values are returned unchanged.
        if (this.buyNum == 0) {
            this.buyNum = 1;
        }
        return this.buyNum;
    }

    public String getCallBackUrl() {
        return this.callBackUrl;
    }

    public String getExtension() {
        return this.extension;
    }

    public String getH5PayUrl() {
        return this.h5PayUrl;
    }

    public String getOrderId() {
        return this.orderId;
    }

    public String getPartyName() {
        return this.partyName;
    }

    public int getPer_price() {
        // An unset 0 is replaced by totalPrice and stored, e.g. totalPrice 600 makes per_price
        // 600; non-zero values are returned as they are.
        if (this.per_price == 0) {
            this.per_price = this.totalPrice;
        }
        return this.per_price;
    }

    public String getProductDesc() {
        return this.productDesc;
    }

    public String getProductId() {
        return this.productId;
    }

    public String getProductName() {
        return this.productName;
    }

    public int getRatio() {
        return this.ratio;
    }

    public int getRemainCoinNum() {
        return this.remainCoinNum;
    }

    public String getRoleId() {
        return this.roleId;
    }

    public int getRoleLevel() {
        return this.roleLevel;
    }

    public String getRoleName() {
        return this.roleName;
    }

    public String getServerId() {
        return this.serverId;
    }

    public String getServerName() {
        return this.serverName;
    }

    public HashMap<String, String> getSpare() {
        return this.spare;
    }

    public long getTime() {
        return this.time;
    }

    public int getTotalPrice() {
        return this.totalPrice;
    }

    public String getVip() {
        return this.vip;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setCallBackUrl(String callBackUrl) {
        this.callBackUrl = callBackUrl;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
    
    public void setH5PayUrl(String url) {
    	this.h5PayUrl = url;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setPer_price(int per_price) {
        this.per_price = per_price;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public void setRemainCoinNum(int remainCoinNum) {
        this.remainCoinNum = remainCoinNum;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    @Deprecated
    public void setServerId(int serverId) {
        // Stores the decimal text of the number, e.g. 12 becomes "12".
        this.serverId = String.valueOf(serverId);
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setSpare(HashMap<String, String> map) {
        this.spare = map;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    /**
     * Reads the fields directly, so the lazily defaulted buyNum and per_price show 0 until their
     * getters have run.
     */
    @Override
    public String toString() {
        return "NafPayParams{" +
                "productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", totalPrice=" + totalPrice +
                ", per_price=" + per_price +
                ", ratio=" + ratio +
                ", buyNum=" + buyNum +
                ", remainCoinNum=" + remainCoinNum +
                ", serverId=" + serverId +
                '\'' + ", serverName='" + serverName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel=" + roleLevel +
                ", vip='" + vip + '\'' +
                ", extension='" + extension + '\'' +
                ", orderId='" + orderId + '\'' +
                ", partyName='" + partyName + '\'' +
                ", time=" + time +
                ", callBackUrl='" + callBackUrl + '\'' +
                ", h5PayUrl='" + h5PayUrl + '\'' +
                ", spare=" + spare +
                '}';
    }

    /**
     * 校验参数是否合法
     * @return true 是合法 false不合法
     */
    public boolean verify() {
        // Messages for every failed check are gathered here, so one log entry lists all problems
        // rather than only the first.
        StringBuilder sb = new StringBuilder();
        sb.append("NafPayParams verify:\n");

        boolean isVerifyPassed = true;

        // Reads the field directly rather than through getBuyNum(), so an unset quantity of 0
        // fails here unless that getter was called earlier.
        if (this.buyNum <= 0) {
            isVerifyPassed = false;
            sb.append("buyNum 数据不能小于等于0\n");
        }

        if (TextUtils.isEmpty(this.callBackUrl) || this.callBackUrl.length() <= 0 || !(Pattern.matches("[a-zA-z]+://[^\\s]*", this.callBackUrl))) {
            isVerifyPassed = false;
            sb.append("callBackUrl 参数为空或者不是合法的url\n");
        }
        if (TextUtils.isEmpty(this.orderId)) {
            isVerifyPassed = false;
            sb.append("orderId 参数为空\n");
        }
        //校验单价是否合法
        if (this.totalPrice != buyNum * this.per_price) {
            isVerifyPassed = false;
            sb.append("totalPrice 不等于 per_price 乘以 buyNum\n");
        }

        //校验productName
        if (TextUtils.isEmpty(this.productName)) {
            isVerifyPassed = false;
            sb.append("productName 参数为空\n");
        }else{
            // find() looks for a digit anywhere in the name, so any digit at all rejects it, as
            // the 元宝 example in the message shows.
            Pattern p = Pattern.compile("[0-9]+");
            Matcher m = p.matcher(this.productName);
            if(m.find()){
                //产品名称包含数字
                isVerifyPassed = false;
                sb.append("productName 参数非法，如:‘元宝’:合法,‘10元宝’:非法'\n");
            }
        }

        if (TextUtils.isEmpty(this.roleId)) {
            isVerifyPassed = false;
            sb.append("roleId 参数为空\n");
        }

        if (TextUtils.isEmpty(this.roleName)) {
            isVerifyPassed = false;
            sb.append("roleName 参数为空\n");
        }

        // An empty serverId only adds a note and does not fail verification; the note is logged
        // only if some other check fails.
        if (TextUtils.isEmpty(this.serverId)) {
            sb.append(String.format(Locale.getDefault(), "serverId 参数为%s 检查该参数是否是正确的\n", this.serverId));
        }

        // An empty serverName fails verification but adds no message to the log.
        if (TextUtils.isEmpty(this.serverName)) {
            isVerifyPassed = false;
        }

        if (!isVerifyPassed) {
            LMH5GameLogger.d(sb.toString());
        }
        // No check stops early, so the result reflects every check above.
        return isVerifyPassed;
    }
}
