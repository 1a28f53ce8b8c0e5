/*
 * Runs POST requests and uploads off the calling thread through executors from ExecutorSupplier.
 * Plain requests go to an HttpPostTools and certificate-stream requests to an HttpsPostTools.
 * Ordinary requests use the lightweight executor at IMMEDIATE priority. Uploads use the background
 * executor, at HIGH priority for plain uploads and IMMEDIATE for certificate uploads. Every method
 * returns null immediately, and the work with the response happens on the executor thread inside
 * the helpers, which share the listener set here.
 */
package com.lordavex.mobile.app.net.base;

import android.content.Context;

import com.lordavex.mobile.app.net.cer.base.HttpsPostTools;
import com.lordavex.mobile.app.net.threadpool.ExecutorSupplier;
import com.lordavex.mobile.app.net.threadpool.Priority;
import com.lordavex.mobile.app.net.threadpool.PriorityRunnable;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class HttpAsynchPost implements HttpAsynchTools
{
	private HttpPostTools hgt = null;
	private HttpsPostTools hgts = null;
	private HttpOnConnectionListener mListener;
	
	public HttpAsynchPost() {
		hgt = new HttpPostTools();
		hgts = new HttpsPostTools();
	}
	
	@Override
	public void setOnConnectionListener(HttpOnConnectionListener listener) {
		// Both helpers get the listener, since either one may serve a request.
		hgt.setConnectionListener(listener);
		hgts.setConnectionListener(listener);
		this.mListener = listener;
	}

	@Override
	public byte[] requestData(final String url, final Object requestData)
	{
		// The captured parameters are used only when the task runs, after this method has returned
		// null.
		ExecutorSupplier.getInstance().getLightWeightBackgroundTasksExecutor().submit(new PriorityRunnable(Priority.IMMEDIATE){
			@Override
			public void run() {
				hgt.postGetData(url, requestData);
			}
		});
		return null;
	}
	
	@Override
	public byte[] uploadData(final String actionUrl,
			final Map<String, String> dataMap, final Map<String, File> fileMap)
	{
		// Maps onto the helper's three-argument uploadMultiPartData overload, passing the text
		// fields and the file map as given.
		ExecutorSupplier.getInstance().getBackgroundTasksExecutor().submit(new PriorityRunnable(Priority.HIGH){
			@Override
			public void run() {
				hgt.uploadMultiPartData(actionUrl, dataMap, fileMap);				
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
		// The certificate stream is used only once the task runs, after this call has returned, so
		// closing it right after the call leaves the task with a closed stream.
		ExecutorSupplier.getInstance().getLightWeightBackgroundTasksExecutor().submit(new PriorityRunnable(Priority.IMMEDIATE){
			@Override
			public void run() {
				hgts.postGetData(context, url, requestData, inStream);			
			}
		});
		return null;
	}

	@Override
	public byte[] uploadCerData(final Context context, final String url, final Map<String, String> dataMap,
			final Map<String, File> fileMap, final InputStream inStream)
	{
		// Certificate uploads use the background executor like plain uploads, but at IMMEDIATE
		// rather than HIGH priority.
		ExecutorSupplier.getInstance().getBackgroundTasksExecutor().submit(new PriorityRunnable(Priority.IMMEDIATE){
			@Override
			public void run() {
				hgts.uploadMultiPartData(context, url, dataMap, fileMap, inStream);
			}
		});
		return null;
	}

	@Override
	public byte[] uploadMultiPartData(final String actionUrl,
			final Map<String, String> dataMap, final List<Map<String, String>> pictsList,
			final List<File> picts, final String fileType, final String filed) {
		// Picture maps, files, file type and field name are passed unchanged to the helper's
		// six-argument overload.
		ExecutorSupplier.getInstance().getBackgroundTasksExecutor().submit(new PriorityRunnable(Priority.HIGH){
			@Override
			public void run() {
				hgt.uploadMultiPartData(actionUrl, dataMap, pictsList, picts, fileType, filed);				
			}
		});
		return null;
	}

	@Override
	public byte[] uploadCerMultiPartData(final Context context,	final String actionUrl,
			final Map<String, String> dataMap, final List<Map<String, String>> pictsList,
			final List<File> picts, final String fileType, final String filed,
			final InputStream inStream) {
		ExecutorSupplier.getInstance().getBackgroundTasksExecutor().submit(new PriorityRunnable(Priority.IMMEDIATE){
			@Override
			public void run() {
				hgts.uploadMultiPartData(context, actionUrl, dataMap, pictsList, picts, fileType, filed, inStream);				
			}
		});
		return null;
	}
	
}
