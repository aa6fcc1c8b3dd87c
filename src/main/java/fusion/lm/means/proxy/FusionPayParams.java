/*
 * Mutable bean carrying one purchase request: product, prices, quantity, server, role, callback
 * URLs and channel extras, passed to CommonInterface.pay and subscribe. getBuyNum and getPer_price
 * fill defaults and write them back into the fields (buyNum 1, per_price equal to totalPrice).
 * Calling them therefore changes what verify and toString later read. verify checks required
 * fields and price consistency against the raw fields, folding every check into one boolean.
 */
package fusion.lm.means.proxy;

import android.text.TextUtils;

import fusion.lm.communal.bean.IOrder;
import fusion.lm.communal.utils.various.RegexUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>
 * 充值的时候创建的一个实体类
 * </p>
 */
public class FusionPayParams {
    private String productId;// 商品id
    private String productName;// 道具或游戏币名称
    private String productDesc;// 道具或游戏币描述
    private int totalPrice;// 总价格
    private int per_price;// 平均价格
    private int ratio;// 比率
    private int buyNum;// 数量
    private int remainCoinNum; //玩家当前代币
    private String serverId;// 区服id
    private String serverName;// 区服名称
    private String roleId;// 角色id
    private String roleName;// 角色名称
    private int roleLevel;// 角色等级
    private String vip; // VIP等级

    private String extension;// 用户自定义参数，最终回调给cp
    private String orderId;// sdk生成订单信息
    private String partyName;// 自定义参数，部分渠道用
    private long time;// 自定义参数，部分渠道用

    private String callBackUrl;// 支付成功的回调
    private String h5PayUrl;// h5充值成功回调地址

    private int payType;  //"1"表示有商品 "2"表示有游戏币 "3"表示自定义金额
    private boolean isSubscribe = false;  //true 代表是订阅商品 false 反之

    /**
     * The setter keeps the caller's map itself, and the getter returns that same map, so changes
     * by either side are shared.
     */
    private HashMap<String, String> spare;// 预留字段

    /**
     * Exposed through getFusionOrder and set through setNafOrder.
     */
    private IOrder nafOrder;

    /**
     * @return 本次支付商品数量，App批量购买的数量
     */
    public int getBuyNum() {
        // Zero is treated as unset: the default 1 is stored back into the field, so later reads,
        // including verify, see 1.
        if (buyNum == 0) {
            buyNum = 1;
        }
        return buyNum;
    }

    /**
     * 获取游戏自定义的CallBackUrl
     *
     * @return 游戏自定义的CallBackUrl
     */
    public String getCallBackUrl() {
        return callBackUrl;
    }

    /**
     * 游戏自定义的，支付返回会透传
     *
     * @return 游戏自定义的，支付返回会透传
     */
    public String getExtension() {
        return extension;
    }

    public IOrder getFusionOrder() {
        return nafOrder;
    }

    /**
     * 获取游戏自定义的H5 CallBackUrl
     *
     * @return
     */
    public String getH5PayUrl() {
        return h5PayUrl;
    }

    /**
     * 本次支付的订单号，自定义的,支付SDK返回
     *
     * @return 本次支付的订单号
     */
    public String getOrderId() {
        return orderId;
    }

    /**
     * 部分渠道支持，修改面板上玩家创建的角色的工会名称
     *
     * @return
     */
    public String getPartyName() {
        return partyName;
    }

    /**
     * 轻游戏宝玩家的充值类型
     *
     * @return payType "1"表示有商品 "2"表示有游戏币 "3"表示自定义金额
     */
    public int getPayType() {
        return payType;
    }

    /**
     * 商品的单价
     *
     * @return 商品的单价
     */
    public int getPer_price() {
        // Falls back to totalPrice whatever buyNum is. With totalPrice 600, buyNum 3 and per_price
        // unset, this yields 600, and verify then fails because 600 != 600 * 3.
        if (per_price == 0) {
            per_price = totalPrice;
        }
        return per_price;
    }

    /**
     * @return 商品或游戏币的描述信息
     */
    public String getProductDesc() {
        return productDesc;
    }

    /**
     * @return 商品或游戏币的id，这个id方便数据上报使用。各个游戏自己定义
     */
    public String getProductId() {
        return productId;
    }

    /**
     * @return 商品或游戏币的名称（必填）
     */
    public String getProductName() {
        return productName;
    }

    /**
     * 轻游戏宝玩家的一元充值比率：当productName("元宝") totalPrice(10) ratio(1)时
     * 表示点击充值后展示的11元宝
     * <p>
     * 对于游戏币充值该参数可以忽略，对于道具返回该参数将被忽略
     *
     * @return ratio
     */
    public int getRatio() {
        return ratio;
    }

    public int getRemainCoinNum() {
        return remainCoinNum;
    }

    /**
     * @return 游戏角色id（必填）
     */
    public String getRoleId() {
        return roleId;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    /**
     * @return 服务器id
     */
    public String getServerId() {
        return serverId;
    }

    /**
     * @return 服务器名称（必填）
     */
    public String getServerName() {
        return serverName;
    }

    public HashMap<String, String> getSpare() {
        return spare;
    }

    public long getTime() {
        return time;
    }

    /**
     * @return 本次支付的总价，单位：分
     */
    public int getTotalPrice() {
        return totalPrice;
    }

    public String getVip() {
        return vip;
    }

    public boolean isSubscribe() {
        return this.isSubscribe;
    }

    /**
     * 设置本次充值的商品数量
     *
     * @param buyNum
     */
    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    /**
     * 设置游戏自定义的CallBackUrl
     *
     * @param callBackUrl
     */
    public void setCallBackUrl(String callBackUrl) {
        this.callBackUrl = callBackUrl;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    /**
     * 设置游戏自定义的H5 CallBackUrl
     *
     * @param h5PayUrl
     */
    public void setH5PayUrl(String h5PayUrl) {
        this.h5PayUrl = h5PayUrl;
    }

    public void setNafOrder(IOrder nafOrder) {
        this.nafOrder = nafOrder;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * 部分渠道支持，修改面板上玩家创建的角色的工会名称
     *
     * @param partyName
     */
    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }


    /**
     * 设置轻游戏宝玩家的充值类型
     *
     * @param payType "1"表示有商品 "2"表示有游戏币 "3"自定义金额
     */
    public void setPayType(int payType) {
        this.payType = payType;
    }

    /**
     * 设置每次支付的商品单价。单位：分
     *
     * @param per_price 商品的单价
     */
    public void setPer_price(int per_price) {
        this.per_price = per_price;
    }

    /**
     * @param productDesc 商品的描述信息
     */
    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    /**
     * @param productId 商品的id
     */
    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * @param productName 商品的名称
     */
    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * 轻游戏宝玩家的一元充值比率：当productName("元宝") totalPrice(10) ratio(1)时 表示点击充值后展示的11元宝
     *
     * @param ratio
     */
    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public void setRemainCoinNum(int remainCoinNum) {
        this.remainCoinNum = remainCoinNum;
    }

    /**
     * 设置游戏角色id
     *
     * @param roleId
     */
    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    /**
     * Stores the decimal text of the number, so 12 becomes "12".
     */
    @Deprecated()
    public void setServerId(int serverId) {
        this.serverId = String.valueOf(serverId);
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    /**
     * 设置服务器名字
     *
     * @param serverName
     */
    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * 存储预留字段
     *
     * @param spare
     */
    public void setSpare(HashMap<String, String> spare) {
        this.spare = spare;
    }

    public void setSubscribe(boolean subscribe) {
        isSubscribe = subscribe;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * 设置本次充值的总金额
     *
     * @param totalPrice
     */
    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    @Override
    public String toString() {
        // Prints raw fields, so buyNum and per_price show 0 unless their getters ran first.
        // payType, isSubscribe and nafOrder are not included.
        return "FusionPayParams{" +
                "productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", totalPrice=" + totalPrice +
                ", per_price=" + per_price +
                ", ratio=" + ratio +
                ", buyNum=" + buyNum +
                ", remainCoinNum=" + remainCoinNum +
                ", serverId=" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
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
     * 验证支付参数, 在用户调用支付接口的时候会调用此方法进行参数校验
     *
     * @return 如果验证通过返回true，否则返回false
     */
    public boolean verify() {
        // Every check runs and only lowers this flag; there is no early return, and the result
        // does not say which check failed.
        boolean isSuccess = true;
        // Reads the field, not getBuyNum, so an unset buyNum fails here unless getBuyNum was
        // called earlier.
        if (!(buyNum > 0)) {
            isSuccess = false;
        }
        // The callback URL must be non-empty and must also pass RegexUtils.isURL.
        if (TextUtils.isEmpty(callBackUrl) || !RegexUtils.isURL(callBackUrl)) {
            isSuccess = false;
        }
        if (TextUtils.isEmpty(orderId)) {
            isSuccess = false;
        }
        // Exact int equality on the raw fields. totalPrice 600 with per_price and buyNum both
        // unset fails, since 600 != 0 * 0. After getBuyNum and getPer_price it becomes 600 == 600
        // * 1 and passes.
        if (totalPrice != per_price * buyNum) {
            isSuccess = false;
        }
        if (TextUtils.isEmpty(productName)) {
            isSuccess = false;
        }
        // find matches a digit anywhere in the name, so "60元宝" fails while "元宝" passes.
        Pattern digits = Pattern.compile("[0-9]+");
        if (!TextUtils.isEmpty(productName)) {
            Matcher matcher = digits.matcher(productName);
            if (matcher.find()) {
                isSuccess = false;
            }
        }
        if (TextUtils.isEmpty(roleId)) {
            isSuccess = false;
        }
        if (TextUtils.isEmpty(roleName)) {
            isSuccess = false;
        }
        if (TextUtils.isEmpty(serverId)) {
            // An empty serverId leaves the result unchanged; only serverName below is required of
            // the two server fields.
            String.format(Locale.getDefault(), "serverId 参数为%s 检查该参数是否是正确的", serverId);
        }
        if (TextUtils.isEmpty(serverName)) {
            isSuccess = false;
        }
        return isSuccess;
    }

}
