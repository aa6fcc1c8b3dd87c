/*
 * Base listener for file requests. A FileResponse goes to onSuccess and then onComplete, a
 * connection error is only logged, and onStart and onFinish do nothing unless overridden.
 */
package com.evtalix.sdk.cache.funHttp.httputil;

import com.evtalix.sdk.cache.funHttp.fun.response.FileResponse;
import com.evtalix.sdk.cache.funHttp.fun.response.HttpResponse;
import com.evtalix.sdk.utils.LMH5GameLogger;

import java.io.IOException;

public abstract class BaseFileResponse implements HttpResponse.Listener<FileResponse>{

	public abstract void onSuccess(FileResponse response);
	public abstract void onMessage(String msg);
	
	public abstract void onFail(String json);//json是原生的 客户端去object
	public abstract void onComplete();
	
	@Override
	public void onError(IOException e) {
		LMH5GameLogger.d("file 无法连接服务器，请切换网络重试:"+e.getMessage());
	}

	@Override
	public void onFinish() {
	
	}

	@Override
	public void onStart() {
		
	}

	@Override
	public void onResponse(FileResponse res) {
		// onComplete follows only this path; onError does not call it.
		onSuccess(res);
		onComplete();
	}
	
}
