/*
 * Real-name verification panel: inflates a form with a name field and an ID-number field into this
 * view. On confirm, it checks that both fields are non-empty and posts them with the current
 * session id. On a success status, it decrypts the reply, marks the shared session as verified,
 * stores the age and reports success through the SDK callback. The back button and a successful
 * submit both empty the view by removing its children. Only the one-argument constructor builds
 * the form.
 */
package cn.lm.sdk.ui.floatView;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.apiAndCallback.ApiClient;
import cn.lm.sdk.http.HttpRequestManager;
import cn.lm.sdk.http.ResponseErrorListener;
import cn.lm.sdk.http.ResponseListener;
import cn.lm.sdk.util.EncoderUtil;
import cn.lm.sdk.util.Encryption;
import cn.lm.sdk.util.ResourceUtil;
import cn.lm.sdk.util.ScreenInfoUtils;
import cn.lm.sdk.util.StrUtil;
import cn.lm.sdk.util.ToastUitl;

import fusion.lm.communal.CallbackManager2;
import fusion.lm.communal.utils.various.LmGameLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证hover窗口
 *
 */
public class FloatAuthRealNameView extends RelativeLayout {

	/**
	 * Set only by the one-argument constructor; used for toasts, resource lookups and the API
	 * client.
	 */
	private Activity mActivity;
	
	/**
	 * 温馨提示中的关闭按钮
	 */
	private LinearLayout mCloseDialog;
	
	//sliding hover框的整体
	private View mMenuView;
	
	//实名认证姓名输入框
	private EditText realNameEdit;
	//实名认证身份证号码输入框
	private EditText realNameIdEdit;
	//实名认证确定按钮
	private Button realNameConfirm;
	//实名认证返回按钮
	private RelativeLayout backBtn;
	
	//屏幕宽度
	private int mScreenWidth = 0;
	//菜单宽度(屏幕宽度的3/5)
	private int mMenuWidth = 0;
	
	private Button mRootBtn;
	
	/**
	 * Time of the last confirm press, in milliseconds, used to drop presses that come less than
	 * one second apart.
	 */
	private long currClickTime = 0;
	//实名类型(0：代表不限制，1：代表游客2：代表普通用户)
	private int realNameType = 0;
	
    /**
     * Casts the context to Activity, so a context that is not an Activity throws
     * ClassCastException before the form is built.
     */
    public FloatAuthRealNameView(Context context) {
        super(context);
        mActivity = (Activity) context;
        init();
    }

    /**
     * These constructors skip init, so no form is inflated and mActivity stays null.
     */
    public FloatAuthRealNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatAuthRealNameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 关闭实名认证界面
     */
    private void close() {
    	// Closing only removes the child views; the view itself stays wherever it is attached.
    	removeAllViews();
	}
    
	/**
	 * 实名信息提交函数
	 * @param realNameType :实名类型(0：代表不限制，1：代表游客2：代表普通用户)
	 * @param name : 实名用户的姓名
	 * @param idcard : 实名用户的身份证号
	 */
	private void submitRealName(final int realNameType,String name,String idcard) {
		// Nothing is sent when validation fails, because the validator has already shown a toast.
		if(realNameAndIdNumberValidation(name, idcard)){
			// Posts the request built by ApiClient from the type, the session id, the name, the ID
			// number and a fixed "0"; the two listeners below handle the reply.
			HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST,ApiClient.getInstance(mActivity).addRealName(realNameType,CallbackResultService.mSession.sessionId,name, idcard,"0") ,null, new ResponseListener<String>(){

				@Override
				public void onResponse(String response) {
					JSONObject jsonObj;
					try {
						jsonObj = new JSONObject(response);
						int code = jsonObj.getInt("code");
	                    // A non-zero code shows the server message and stops before any
	                    // decryption.
	                    if (code != 0) {
	                        String msg = jsonObj.getString("msg");
							ToastUitl.ToastMessage(mActivity,"实名验证失败" + msg);
	                        return;
	                    }

	                    // After this step the text is the decrypted JSON. A reply with no data
	                    // field yields an empty string, parsing it throws, and the catch below
	                    // ends the handling.
	                    response = decryptResponseResult(response);
						JSONObject jsonData = new JSONObject(response);

	                    String realNameStatus = jsonData.getString("real_name_status");
	                    LmGameLogger.d("real name status: " + realNameStatus);
	                    
	                    // Only status "1" changes state. Any other status is logged and otherwise
	                    // ignored, with no toast.
	                    if ("1".equals(realNameStatus)) {
	                        CallbackResultService.mSession.realNameStatus = 1;
	                        
	                        // set player age info
	                        if (jsonData.has("age")) {
	                            // Age is optional in the reply; when it is absent, the session
	                            // keeps its earlier age.
	                            int age = jsonData.getInt("age");
	                            CallbackResultService.mSession.age = age;
	                        }
	                      
							ToastUitl.ToastMessage(mActivity,"实名验证成功");
							LmGameLogger.i("onConfirm","实名验证成功");
							// The form is removed before the success callback fires.
							close();
							CallbackManager2.sdkCallBack.callback(821077481, "FloatAuthRealNameSuccess");
	                        
	                    }
					} catch (JSONException e) {
						LmGameLogger.d("real name JSONException: " + e.getMessage());
						e.printStackTrace();
					}
				}
				
			}, new ResponseErrorListener() {
				
				@Override
				public void onErrorResponse(Exception error) {
					if (mActivity != null) {// 调用Context不可为空
						ToastUitl.ToastMessage(mActivity, error.getMessage());
					}
					LmGameLogger.d("real name Exception: " + error.getMessage());
				}
			});
		}
	}
	
	/**
	 * 解密函数
	 */
	public String decryptResponseResult(String response) throws JSONException {
	        // The key comes from data.ts: its MD5 is concatenated with itself and passed through
	        // StrUtil.getEvenStr. Encryption.decrypt then applies that key to data.d. getString
	        // throws JSONException when d or ts is missing.
	        JSONObject jsonObj = new JSONObject(response);

	        if (!jsonObj.has("data"))
	            return "";

	        JSONObject dataObj = jsonObj.getJSONObject("data");

	        String d = dataObj.getString("d");
	        String ts = dataObj.getString("ts");

	        ts = EncoderUtil.encodeByMD5(ts);

	        String salt = StrUtil.getEvenStr(ts + ts);

	        String result = Encryption.decrypt(d, salt);

	        LmGameLogger.d("decrypt result: " + result);

	        return result;
	}
    
	/**
	 * 初始化hover主界面和屏幕宽度
	 */
	public void init(){
		mMenuView = LayoutInflater.from(mActivity).inflate(ResourceUtil.getLayoutId(mActivity, "jgsdk_float_auth_real_name"), this);
		
		realNameEdit = mMenuView.findViewById(ResourceUtil.getId(mActivity, "jg_real_name_edit"));
		realNameIdEdit = mMenuView.findViewById(ResourceUtil.getId(mActivity, "jg_real_name_id_edit"));
		realNameConfirm = mMenuView.findViewById(ResourceUtil.getId(mActivity, "jg_real_name_confirm_btn"));
		backBtn = mMenuView.findViewById(ResourceUtil.getId(mActivity, "jg_real_name_back_rl"));
		
		mScreenWidth = ScreenInfoUtils.getScreenWidthAndHeight(mActivity)[0];
		// Division happens before multiplication. A 1080-pixel width gives 1080/5 = 216, times 3 =
		// 648. A 1084-pixel width also gives 216, so up to 4 pixels are lost.
		mMenuWidth = mScreenWidth/5*3;
		
		realNameConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				long currTime = System.currentTimeMillis();
				// A dropped press still resets the timer. Presses at 0, 800 and 1600 ms send only
				// the first one, since each gap is 800 ms.
				if (currTime - currClickTime < 1000) {
					currClickTime = currTime;
					return;
				}
				currClickTime = currTime;
				// Sends realNameType, which no code here changes from its initial 0.
				submitRealName(realNameType,realNameEdit.getText().toString(),realNameIdEdit.getText().toString());
			}
		});
		
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
	}
	
	/**
	 * 实名验证函数
	 * @param realName : 实名用户的姓名
	 * @param idNumber : 实名用户的身份证号
	 * @return : 验证结果
	 */
	protected boolean realNameAndIdNumberValidation(String realName,String idNumber) {
		// Only emptiness is checked; the ID number's format is not checked here.
		if(TextUtils.isEmpty(realName)){
			ToastUitl.ToastMessage(mActivity,"请输入正确身份证号，姓名不能为空");
			return false;
		}else if(TextUtils.isEmpty(idNumber)){
			ToastUitl.ToastMessage(mActivity,"请输入正确身份证号，身份证号不能为空");
			return false;
		}else{
			return true;
		}
	}
	
}
