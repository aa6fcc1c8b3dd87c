/*
 * Worker thread that takes requests from a shared blocking queue and runs each as a complete HTTP
 * call. It connects, adds headers, sets the method and sends any POST body, checks the status,
 * then reads the whole body into a byte array for the request to parse. Because the body is read
 * here, the request's parser gets plain bytes rather than a connection. Results, errors and the
 * finish signal are posted through ThreadUtil.runOnUiThread, so listener code does not run on this
 * worker. quit() makes the loop return once its interrupt reaches the wait on the queue.
 */
package com.evtalix.sdk.cache.funHttp.fun.work;

import com.evtalix.sdk.cache.funHttp.fun.ThreadUtil;
import com.evtalix.sdk.cache.funHttp.fun.request.Request;
import com.evtalix.sdk.cache.funHttp.fun.response.HttpResponse;
import com.evtalix.sdk.cache.funHttp.fun.response.NetworkResponse;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.BlockingQueue;

public class NetworkThread extends Thread{

	public BlockingQueue<Request<?>> mQueue;
	/**
	 * Timeouts are in milliseconds, so connecting and each read wait at most 10 seconds.
	 */
	private static final int READ_TIME_OUT = 10000;
	private static final int CONNECT_TIME_OUT = 10000;
	
	private boolean mQuit;
	
	public NetworkThread(BlockingQueue<Request<?>> queue)
	{
		mQueue=queue;
	}
	
	private void execute(Request<?> request)
	{
		try {
			URL url=new URL(request.getRequestUrl());
			HttpURLConnection urlConnection =openConnection(url);
			handleHeads(urlConnection,request.getHeads());
			sendData(urlConnection, request);
			int responseCode=urlConnection.getResponseCode();
			if (responseCode == -1)
			{
				throw new IOException("连接失败："+request.getRequestUrl());
			}
			// Non-2xx statuses, such as 404 or 500, are reported as errors before any body is
			// read.
			if (responseCode < 200 || responseCode > 299)
			{
				urlConnection.disconnect();
				throw new IOException("网络异常,状态码："+responseCode);
			}
			byte[] bytes=readData(urlConnection);
			NetworkResponse networkResponse=new NetworkResponse(responseCode, bytes);
			// The parsed HttpResponse's getResult() is what sendSuccess later hands to the
			// request.
			HttpResponse<?> response=request.parseNetworkResponse(networkResponse);
			sendSuccess(response, request);
		} catch (IOException e) {
			e.printStackTrace();
			sendError(e, request);
		} catch (RuntimeException e) {
			// A reply the request cannot parse, or a URL that is not HTTP, is an error too, and the
			// worker goes on with the queue.
			e.printStackTrace();
			sendError(new IOException(e), request);
		}
		finally
		{
			sendFinish(request);
		}
	}
	
	private void handleHeads(HttpURLConnection urlConnection,Map<String, String> heads)
	{
		for(String key:heads.keySet())
		{
			urlConnection.addRequestProperty(key, heads.get(key));
		}
	}
	
	private HttpURLConnection openConnection(URL url) throws IOException
	{
		HttpURLConnection urlConnection=(HttpURLConnection) url.openConnection();
		urlConnection.setConnectTimeout(CONNECT_TIME_OUT);
		urlConnection.setReadTimeout(READ_TIME_OUT);
		urlConnection.setUseCaches(false);
		urlConnection.setDoInput(true);
		return urlConnection;
	}
	
	/**
	 * Reads the body in 1024-byte chunks until read returns -1; a 2500-byte body might arrive as
	 * 1024, 1024 and 452 bytes, giving one 2500-byte array. The input stream is closed in finally
	 * even when a read throws.
	 */
	private byte[] readData(HttpURLConnection urlConnection) throws IOException {
		InputStream inputStream = null;
		ByteArrayOutputStream baos = null;
		try {
			inputStream = urlConnection.getInputStream();
			baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = inputStream.read(buffer, 0, buffer.length)) != -1) {
				baos.write(buffer, 0, len);
			}
			return baos.toByteArray();
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
			if (baos != null) {
				baos.close();
			}
		}
	}

	// request method 0 is GET, 1 is POST
	private void sendData(HttpURLConnection urlConnection,Request<?> request) throws IOException
	{
		// Methods other than GET and POST set nothing here, so the connection keeps its GET
		// default.
		switch (request.getRequestMethod())
		{
			case Request.Method.GET:
			{
				urlConnection.setRequestMethod("GET");
				break;
			}
			case Request.Method.POST:
			{
				byte[] data=request.getRequestBody();
				if (data==null)
				{
					return;
				}
				urlConnection.addRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				urlConnection.setDoOutput(true);
				urlConnection.setRequestMethod("POST");
				DataOutputStream dos=new DataOutputStream(urlConnection.getOutputStream());
				dos.write(data);
				dos.close();
			}
		}
	}

	private void sendError(final IOException error,final Request<?> request)
	{
		ThreadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				request.sendError(error);
			}
		});
	}
	
	private void sendFinish(final Request<?> request)
	{
		ThreadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				request.sendFinish();
			}
		});
	}
	
	private void sendSuccess(final HttpResponse response,final Request request)
	{
		ThreadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				request.sendResponse(response.getResult());
			}
		});
	}
	
	public void quit()
	{
		mQuit=true;
		// Setting the flag first means run() sees it when the interrupt wakes take().
		interrupt();
	}

	@Override
	public void run() {
		while (true)
		{
			Request<?> request=null;
			try {
				// execute handles IOException and RuntimeException itself, so the catch below only
				// sees interrupts from take().
				request=mQueue.take();
				execute(request);
			} catch (InterruptedException e) {
				if (mQuit)
				{
					return;
				}
			}
		}
	}
}
