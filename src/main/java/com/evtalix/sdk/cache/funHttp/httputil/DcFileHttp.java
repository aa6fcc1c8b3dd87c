/*
 * Keeps a URL and starts a FileRequest for it through FileExecute, reporting to the listener the
 * caller passes in.
 */
package com.evtalix.sdk.cache.funHttp.httputil;

import com.evtalix.sdk.cache.funHttp.fun.request.FileRequest;
import com.evtalix.sdk.cache.funHttp.fun.response.FileResponse;
import com.evtalix.sdk.cache.funHttp.fun.response.HttpResponse;

public class DcFileHttp {

	private String mUrl;
	private DcFileHttp(String url)
	{
		mUrl=url;
	}
	
	/**
	 * The private constructor makes this the only way to create an instance.
	 */
	public static DcFileHttp url(String url)
	{
		return new DcFileHttp(url);
	}

	/**
	 * 普通的get请求，直接拼接即可
	 */
	public void fileGet(HttpResponse.Listener<FileResponse> listener)
	{
		new FileRequest(mUrl).response(listener).FileExecute();
	}
}
