/*
 * Runs GET requests off the calling thread by submitting them to the lightweight background
 * executor at IMMEDIATE priority. Plain requests go to an HttpGetTools and certificate requests to
 * an HttpsGetTools. Every method returns null at once, so the return value carries no response,
 * and both helpers get the same listener. The four upload methods do nothing and return null.
 */
package com.lordavex.mobile.app.net.base;

import android.content.Context;

import com.lordavex.mobile.app.net.cer.base.HttpsGetTools;
import com.lordavex.mobile.app.net.threadpool.ExecutorSupplier;
import com.lordavex.mobile.app.net.threadpool.Priority;
import com.lordavex.mobile.app.net.threadpool.PriorityRunnable;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class HttpAsynchGet implements HttpAsynchTools
{
	private HttpGetTools hgt = null;
	private HttpsGetTools hgts = null;
	private HttpOnConnectionListener mListener;
	
	public HttpAsynchGet(){
		hgt = new HttpGetTools();
		hgts = new HttpsGetTools();
	}
	
	@Override
	public void setOnConnectionListener(HttpOnConnectionListener listener) {
		// The helpers keep their own reference, so the listener has to be set before a submitted
		// task runs if it is to be in place for that task.
		hgt.setConnectionListener(listener);
		hgts.setConnectionListener(listener);
		this.mListener = listener;
	}

	@Override
	public byte[] requestData(final String url, final Object requestData)
	{
		// The parameters are final because the anonymous runnable captures them; the task may run
		// after this method has already returned null.
		ExecutorSupplier.getInstance().getLightWeightBackgroundTasksExecutor().submit(new PriorityRunnable(Priority.IMMEDIATE){
			@Override
			public void run() {
				hgt.postGetData(url, requestData);
			}
		});
		return null;
	}

	@Override
	public void disConnection() {
		// Forwards to both helpers without regard to which of them holds a running request.
		hgt.disConnection();
		hgts.disConnection();
	}
	
	@Override
	public byte[] requestCerData(final Context context, final String url, final Object requestData, final InputStream inStream)
	{	
		ExecutorSupplier.getInstance().getLightWeightBackgroundTasksExecutor().submit(new PriorityRunnable(Priority.IMMEDIATE){
			@Override
			public void run() {
				hgts.postGetData(context, url, requestData, inStream);			
			}
		});
		return null;
	}

	/**
	 * Uploads are not supported for GET; this and the three methods below return null without
	 * submitting anything.
	 */
	@Override
	public byte[] uploadData(String actionUrl, Map<String, String> requestData,
			Map<String, File> fileMap) {
		return null;
	}
	
	@Override
	public byte[] uploadMultiPartData(String actionUrl,
			Map<String, String> dataMap, List<Map<String, String>> pictsList,
			List<File> picts, String fileType, String filed) {
		return null;
	}

	@Override
	public byte[] uploadCerData(Context context, String url,
			Map<String, String> dataMap, Map<String, File> fileMap,
			InputStream inStream) {
		return null;
	}

	@Override
	public byte[] uploadCerMultiPartData(Context context, String actionUrl,
			Map<String, String> dataMap, List<Map<String, String>> pictsList,
			List<File> picts, String fileType, String filed,
			InputStream inStream) {
		return null;
	}
	
}
