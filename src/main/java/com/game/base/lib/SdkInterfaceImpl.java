/*
 * Forwards every SdkInterface call to one delegate held by a shared singleton. loadModule() picks
 * that delegate from the app's manifest meta-data key game_impl. It creates the named class by
 * reflection, or DefaultSdkInterface when the key is absent or empty. Until a delegate is set,
 * void calls do nothing and value calls return fixed defaults, so loadModule() has to run before
 * init(), login() or any other call for them to take effect. Calling loadModule() again replaces
 * the delegate.
 */
package com.game.base.lib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.evtalix.sdk.DefaultSdkInterface;
import com.evtalix.sdk.GameActivity;

public class SdkInterfaceImpl implements SdkInterface {
	/**
	 * Created eagerly when the class loads, so getInstance() never returns null.
	 */
	static SdkInterfaceImpl _instance = new SdkInterfaceImpl();
	/**
	 * Stays null until loadModule() succeeds; each method below checks it before forwarding.
	 */
	private SdkInterface mSdkInterfaceInner = null;

	public static SdkInterfaceImpl getInstance() {
		return _instance;
	}

	@Override
	public void add(GameActivity activity, ISdkListener isdkListener) {
		// Without a delegate the listener is registered nowhere, and loading a delegate later does
		// not register it either.
		if (mSdkInterfaceInner != null) {
			mSdkInterfaceInner.add(activity, isdkListener);
		}
	}

	@Override
	public void checkRealNameInfo(Activity activity, String name, String idCard,
								  String userId) {
		if (mSdkInterfaceInner != null) {
			mSdkInterfaceInner.checkRealNameInfo(activity, name, idCard,
					userId);
		}
	}

	@Override
	public void exit(Activity activity) {
		if (mSdkInterfaceInner != null) {
			mSdkInterfaceInner.exit(activity);
		}
	}

	@Override
	public int getChannelId() {
		if (mSdkInterfaceInner != null) {
			return mSdkInterfaceInner.getChannelId();
		}

		// Without a delegate the channel id is 0, and the getters below likewise fall back to
		// fixed strings.
		return 0;
	}

	@Override
	public String getChannelName() {
		if (mSdkInterfaceInner != null) {
			return mSdkInterfaceInner.getChannelName();
		}

		return "game";
	}

	@Override
	public String getChannelVersion() {
		if (mSdkInterfaceInner != null) {
			return mSdkInterfaceInner.getChannelVersion();
		}
		return "1.0";
	}

	@Override
	public String getPackageId() {
		if (mSdkInterfaceInner != null) {
			return mSdkInterfaceInner.getPackageId();
		}
		return "0";
	}

	@Override
	public void getUrl(Activity activity, SdkCallback sdkCallback) {
		if (mSdkInterfaceInner != null) {
			// With no delegate the callback is never invoked, so a caller waiting on it gets no
			// result, not even FAIL.
			mSdkInterfaceInner.getUrl(activity, sdkCallback);
		}
	}

	@Override
	public String getUtma(Context context) throws Exception {
		if (mSdkInterfaceInner != null) {
			// Exceptions from the delegate pass straight to the caller, as the throws clause
			// allows; without a delegate the result is an empty string.
			return mSdkInterfaceInner.getUtma(context);
		}

		return "";
	}

	/**
	 * 引入SDK初始化
	 */
	@Override
	public void init(GameActivity activity) {
		if (mSdkInterfaceInner != null) {
			mSdkInterfaceInner.init(activity);
		}
	}

	/**
	 * 加载SDK module,需要上下文
	 */
	public void loadModule(Context context) {
		try {
			// GET_META_DATA is needed for metaData to be populated; without the flag the key
			// lookup finds nothing.
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// ApplicationInfo.metaData is null when the app declares no meta-data, which reads as
			// absent.
			String className = appInfo.metaData == null ? "" : appInfo.metaData.getString("game_impl", "");
			// An empty or missing key selects the built-in DefaultSdkInterface.
			if (TextUtils.isEmpty(className))
				mSdkInterfaceInner = new DefaultSdkInterface();
			else
				mSdkInterfaceInner = (SdkInterface) (Class.forName(className).newInstance());
		} catch (Exception e) {
			// Any failure, including a missing package, a missing class or a wrong type, is only
			// printed, and the delegate keeps its previous value, which is null on a first call.
			e.printStackTrace();
		}
	}

	@Override
	public void login(Activity activity) {
		if(mSdkInterfaceInner != null){
			mSdkInterfaceInner.login(activity);
		}
	}

	@Override
	public void logout(Activity activity, boolean clearAccount) {
		if(mSdkInterfaceInner != null) {
			mSdkInterfaceInner.logout(activity, clearAccount);
		}
	}

	@Override
	public void onActivityResult(Activity activity,int requestCode, int resultCode, Intent data) {
		if(mSdkInterfaceInner != null) {
			mSdkInterfaceInner.onActivityResult(activity, requestCode, resultCode, data);
		}
	}

	@Override
	public void onApplicationAttachBaseContextInApplication(Application application, Context base) {
		if(mSdkInterfaceInner != null) {
			mSdkInterfaceInner.onApplicationAttachBaseContextInApplication(application, base);
		}
	}

	@Override
	public void onApplicationConfigurationChanged(Application application, Configuration newConfig) {
		if(mSdkInterfaceInner != null) {
			mSdkInterfaceInner.onApplicationConfigurationChanged(application, newConfig);
		}
	}

	@Override
	public void onApplicationCreate(Application application) {
		// Forwarded only if loadModule() has already run by the time the Application is created;
		// otherwise this hook is lost.
		if(mSdkInterfaceInner != null) {
			mSdkInterfaceInner.onApplicationCreate(application);
		}
	}

	@Override
	public void onApplicationTerminate(Application application) {
		if(mSdkInterfaceInner != null) {
			mSdkInterfaceInner.onApplicationTerminate(application);
		}
	}

	/**
	 * SDK参数定制接口
	 */
	@Override
	public void optcApi(String apiName, String data) {
		if(mSdkInterfaceInner != null) {
			mSdkInterfaceInner.optcApi(apiName, data);
		}
	}

	@Override
	public void onBackPressed(Activity activity) {
		if(mSdkInterfaceInner != null) {
			mSdkInterfaceInner.onBackPressed(activity);
		}
		
	}

	@Override
	public void onConfigurationChanged(Activity activity, Configuration newConfig) {
		if(mSdkInterfaceInner != null) {
			mSdkInterfaceInner.onConfigurationChanged(activity, newConfig);
		}
	}

	@Override
	public void onDestroy(Activity activity) {
		if(mSdkInterfaceInner != null) {
			mSdkInterfaceInner.onDestroy(activity);
		}
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {
		if(mSdkInterfaceInner != null) {
			mSdkInterfaceInner.onNewIntent(activity, intent);
		}
	}

	@Override
	public void onPause(Activity activity) {
		if(mSdkInterfaceInner != null) {
			mSdkInterfaceInner.onPause(activity);
		}
	}

	@Override
	public void onResume(Activity activity) {
		if(mSdkInterfaceInner != null) {
			mSdkInterfaceInner.onResume(activity);
		}
	}

	@Override
	public void onRestart(Activity activity) {
		if(mSdkInterfaceInner != null) {
			mSdkInterfaceInner.onRestart(activity);
		}
	}

	@Override
	public void onStart(Activity activity) {
		if(mSdkInterfaceInner != null) {
			mSdkInterfaceInner.onStart(activity);
		}
	}

	@Override
	public void onStop(Activity activity) {
		if(mSdkInterfaceInner != null) {
			mSdkInterfaceInner.onStop(activity);
		}
	}

	@Override
	public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
		if(mSdkInterfaceInner != null) {
			mSdkInterfaceInner.onWindowFocusChanged(activity, hasFocus);
		}
	}

	@Override
	public void recharge(Activity activity, PayParams payParams) {
		if(mSdkInterfaceInner != null) {
			// Without a delegate the payment request is dropped, with no callback from this class.
			mSdkInterfaceInner.recharge(activity, payParams);
		}
	}

	@Override
	public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
	                                       int[] grantResults) {
		if (mSdkInterfaceInner != null) {
			mSdkInterfaceInner.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onGetRealNameInfo(Activity activity, IdentifyCallback callback) {
		if (mSdkInterfaceInner != null) {
			// As with getUrl, the callback never fires when no delegate is set.
			mSdkInterfaceInner.onGetRealNameInfo(activity, callback);
		}
	}

	@Override
	public void submitData(Activity activity, UserExtraData userExtraData) {
		if (mSdkInterfaceInner != null) {
			mSdkInterfaceInner.submitData(activity, userExtraData);
		}
	}

	@Override
	public void uploadAccountTimes(Activity activity, long account_time) {
		if (mSdkInterfaceInner != null) {
			mSdkInterfaceInner.uploadAccountTimes(activity, account_time);
		}
	}

}
