/*
 * Base listener that sorts a JSON reply by its state field: state 1 sends the data member to the
 * object or array onSuccess, and any other state calls onFail and, for most codes, onMessage.
 * onComplete runs after either branch, and network errors are only logged.
 */
package com.evtalix.sdk.cache.funHttp.httputil;

import com.evtalix.sdk.cache.funHttp.fun.response.HttpResponse;
import com.evtalix.sdk.utils.LMH5GameLogger;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class BaseJsonResponse implements HttpResponse.Listener<JSONObject>{

	public abstract void onSuccess(JSONObject data);//data是json对象
	public abstract void onSuccess(JSONArray data);//data是json array
	public abstract void onMessage(String msg);
	
	public abstract void onFail(JSONObject json);
	public abstract void onComplete();
	
	@Override
	public void onError(IOException e) {
		LMH5GameLogger.d("无法连接服务器，请切换网络重试:"+e.getMessage());
	}

	@Override
	public void onFinish() {
	
	}

	@Override
	public void onStart() {
		
	}

	@Override
	public void onResponse(JSONObject res) {
		// optInt yields 0 when state is missing or not a number, which takes the failure branch.
		int state = res.optInt("state");
		// state:1成功
		if (state == 1) {
			// data:对象 数组
			try {
				// getString throws if "data" is absent; the response then goes to onFail.
				Object data = new JSONTokener(res.getString("data")).nextValue();
				// A data value that is neither object nor array, such as a plain number, calls no
				// onSuccess but still reaches onComplete.
				if (data instanceof JSONObject) {
					onSuccess(res.optJSONObject("data"));
				} else if (data instanceof JSONArray) {
					onSuccess((JSONArray) data);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				onFail(res);
			}
		} else {
			int code = res.optInt("code");
			onFail(res);
			// code 991 shows no message
			if (code!=991)
			{
				onMessage(res.optString("message"));
			}
		}
		onComplete();
	}
	
}
