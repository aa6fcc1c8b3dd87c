/*
 * Base host addresses for the SDK, ad and event services; the fields are public and not final, so
 * code can reassign them.
 */
package com.evtalix.sdk.cache.funHttp.httputil;

public class HttpContract {

	public static String SDK_BASE_HOST = "https://sdk.gamevendor.example";
	
	public static String SDK_ADAPI_HOST = "https://adapi.gamevendor.example";
	
	public static String SDK_EVENT_HOST = "https://event.gamevendor.example";
}
