/*
 * Carries a payment request's user, server, role, product, amount and callback data, and can be
 * passed between Android components as a Parcelable. writeToParcel and the Parcel constructor move
 * the fields in one fixed sequence that differs from the declaration order, so the two must be
 * edited together. A trailing byte encodes the nullable isOnlyPay. getSin does not return a stored
 * value: it computes the signature through getRealSign as an MD5 over selected fields, so it
 * follows the current setter values.
 */
package cn.lm.sdk.entry;

import android.os.Parcel;
import android.os.Parcelable;

import cn.lm.sdk.util.EncoderUtil;

public class PayInfo implements Parcelable {

	// 用户ID
	private String uid;
	// 区服ID
	private String serverId;
	// 区服名称
	private String serverName;
	// 用户角色ID
	private String roleId;
	// 用户角色名字
	private String roleName;
	// 充值商品ID
	private String producId;
	// 商品名字
	private String producName;
	// 用户充值金额(单位：分)
	private int amount;
	//阿里支付结果查询地址
	private String payOrderQuery;
	// 支付地址
	private String payUrl;
	// 用户角色等级
	private int roleLevel;
	// 时间戳
	private String timesTamp;
	// 客户端签名
	private String sin;
	// 服务端回调地址
	private String callbackURL;
	// 服务端回调参数
	private String callbackInfo;
	// 应用密钥
	private String clientSecret;
	// 当前游戏和虚拟币的比率
	private int rate;

	//用户名
	private String userName = "";
	
	//订单号
	private String order_id;
	//SDK版本号
	private String version;
	/**
	 * Three states, null, true or false; as a Boolean object it can carry null through the parcel.
	 */
	private Boolean isOnlyPay;
	
	public PayInfo() {

	}
	
	/**
	 * Reads in exactly the sequence writeToParcel writes, with strings and ints interleaved;
	 * reading one field out of place shifts every later value.
	 */
	protected PayInfo(Parcel in) {
		uid = in.readString();
		serverId = in.readString();
		serverName = in.readString();
		roleId = in.readString();
		roleName = in.readString();
		producId = in.readString();
		payUrl = in.readString();
		payOrderQuery = in.readString();
		producName = in.readString();
		roleLevel = in.readInt();
		timesTamp = in.readString();
		sin = in.readString();
		callbackURL = in.readString();
		callbackInfo = in.readString();
		clientSecret = in.readString();
		amount = in.readInt();
		rate = in.readInt();
		userName = in.readString();
		order_id = in.readString();
		version = in.readString();
		// 0 = null, 1 = true, 2 = false
		byte isOnlyPayVal = in.readByte();
		// Any other non-zero byte also reads as false, since only 0x01 maps to true.
		isOnlyPay = isOnlyPayVal == 0x00 ? null : Boolean.valueOf(isOnlyPayVal == 0x01);
	}

	/**
	 * Android uses this CREATOR to rebuild instances and arrays from a Parcel; it delegates to the
	 * protected constructor.
	 */
	public static final Creator<PayInfo> CREATOR = new Creator<PayInfo>() {
		@Override
		public PayInfo createFromParcel(Parcel source) {
			return new PayInfo(source);
		}

		@Override
		public PayInfo[] newArray(int size) {
			return new PayInfo[size];
		}
	};

	/**
	 * Concatenates uid, serverId, serverName, roleId, callbackInfo, callbackURL, timesTamp and
	 * clientSecret in that order and MD5-hashes the result; roleName, product, amount and the
	 * other fields are not covered. Java turns a null field into the text "null", so uid "7",
	 * serverId "2" and all others null hash the string "72nullnullnullnullnullnull".
	 */
	private String getRealSign() {
		return EncoderUtil.encodeByMD5(
				uid + serverId +
						serverName + roleId +
						callbackInfo +
						callbackURL +
						timesTamp + clientSecret);
	}

	public int getAmount() {
		return amount;
	}

	public String getCallbackInfo() {
		return callbackInfo;
	}

	public String getCallbackURL() {
		return callbackURL;
	}

	public String getClientSecret() {
		return clientSecret;
	}

	public String getOrder_id() {
		return order_id;
	}

	public String getPayOrderQuery() {
		return payOrderQuery;
	}
	public String getPayUrl() {
		return payUrl;
	}

	public String getProducId() {
		return producId;
	}

	public String getProducName() {
		return producName;
	}

	public int getRate() {
		return rate;
	}

	public String getRoleId() {
		return roleId;
	}

	public int getRoleLevel() {
		return roleLevel;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getServerId() {
		return serverId;
	}

	public String getServerName() {
		return serverName;
	}

	/**
	 * Recomputes the signature on every call rather than returning the sin field.
	 */
	public String getSin() {
		return getRealSign();
	}

	public String getTimesTamp() {
		return timesTamp;
	}

	public String getUid() {
		return uid;
	}

	public String getUserName() {
		return userName;
	}

	public String getVersion() {
		return version;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void setCallbackInfo(String callbackInfo) {
		this.callbackInfo = callbackInfo;
	}

	public void setCallbackURL(String callbackURL) {
		this.callbackURL = callbackURL;
	}
	
	public void setClientSecret(String clientSecret) {
		this.clientSecret = clientSecret;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public void setPayOrderQuery(String payOrderQuery) {
		this.payOrderQuery = payOrderQuery;
	}

	public void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}

	public void setProducId(String producId) {
		this.producId = producId;
	}

	public void setProducName(String producName) {
		this.producName = producName;
	}

	public void setRate(int rate) {
		this.rate = rate;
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

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setTimesTamp(String timesTamp) {
		this.timesTamp = timesTamp;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * No file descriptors are written, so the flags value is 0.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(uid);
		dest.writeString(serverId);
		dest.writeString(serverName);
		dest.writeString(roleId);
		dest.writeString(roleName);
		dest.writeString(producId);
		dest.writeString(payUrl);
		dest.writeString(payOrderQuery);
		dest.writeString(producName);
		dest.writeInt(roleLevel);
		dest.writeString(timesTamp);
		dest.writeString(sin);
		dest.writeString(callbackURL);
		dest.writeString(callbackInfo);
		dest.writeString(clientSecret);
		dest.writeInt(amount);
		dest.writeInt(rate);
		dest.writeString(userName);
		dest.writeString(order_id);
		dest.writeString(version);
		// Mirrors the read side: null becomes 0x00, true 0x01 and false 0x02.
		dest.writeByte((byte) (null == isOnlyPay ? 0x00 : isOnlyPay ? 0x01 : 0x02));
	}

	public Boolean getIsOnlyPay() {
		return isOnlyPay;
	}

	public void setIsOnlyPay(Boolean isOnlyPay) {
		this.isOnlyPay = isOnlyPay;
	}
}
