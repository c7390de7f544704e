/*
 * Fetches a URL's response body on a background task and hands the outcome to a Handler as a
 * Message. The message's what is the subclass's message type, obj holds the body and arg1 an error
 * code. start stores the handler and timeout, parses the text set earlier by setUrl, and launches
 * a RequestTask. The task reads the whole body as one string and records any failure in the shared
 * error field. On completion it either relaunches the request while retryCount is positive or
 * sends the result.
 */
package com.velvetec.util;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.velvetec.client.Error;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class TrueIpRequest {
	@SuppressLint("StaticFieldLeak")
	protected class RequestTask<T> extends AsyncTask<T, Void, String> {
		@Override
		@SuppressLint("NewApi")
		protected String doInBackground(T[] params) {
			URL url = service.url;
			// A missing or empty URL ends the task at once with a communication error instead of
			// throwing.
			if (url == null || url.toString().isEmpty()) {
				service.error = Error.SERVER_COMMUNICATION;
				VelveTecLogger.warnFormat("The URL for the {0} is an empty string.", service.getServiceName());
				return null;
			}
			String chunk;
			StringBuilder result = new StringBuilder();
			BufferedReader read = null;
			try {
				// Only the first argument is used; with none, openConnection receives null, which
				// the base version ignores.
				URLConnection connection = params != null && params.length != 0 ?  openConnection(params[0], service.url) : openConnection(null, service.url);
				connection.setConnectTimeout(service.timeoutMillis);
				connection.setReadTimeout(service.timeoutMillis);
				InputStreamReader stream = new InputStreamReader(connection.getInputStream());
				read = new BufferedReader(stream);
				// readLine strips line terminators, so a multi-line body is joined without
				// separators.
				while ((chunk = read.readLine()) != null) {
					result.append(chunk);
				}
				read.close();
				return result.toString();
			} catch (IOException ex) {
				service.error = Error.SERVER_COMMUNICATION;
				VelveTecLogger.logException(ex, "An exception occurred while getting a response from the {0}. Details: {1}", service.getServiceName(), ex.getMessage());
				return null;
			} catch (Exception ex) {
				service.error = Error.UNEXPECTED;
				VelveTecLogger.logException(ex, "An exception occurred while getting a response from the {0}. Details: {1}", service.getServiceName(), ex.getMessage());
				return null;
			} finally {
				if (read != null) {
					try {
						read.close();
					} catch (IOException ignored) {
					}
				}
			}
		}

		/**
		 * Hook for subclasses to choose how the connection is opened; the base version ignores
		 * param.
		 */
		protected URLConnection openConnection(T param, @NonNull URL url) throws IOException {
			return url.openConnection();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// If necessary, we try again to open a connection with the server before returning the error
			if (service.error.getCode() != Error.NONE.getCode() && service.retryCount > 0) {
				service.retryCount--;
				service.error = Error.NONE;
				service.executeRequest();
			} else {
				if (result != null && result.length() > 0) {
					service.sendResult(result, Error.NONE.getCode());
				} else {
					service.sendResult(null, service.error.getCode());
				}
			}
		}

		private final TrueIpRequest service;
		protected RequestTask(){
			service = TrueIpRequest.this;
		}
	}

	protected Error error = Error.NONE;
	protected Handler handler;
	protected URL url;
	protected String urlText;
	/**
	 * Used for both the connect and the read timeout; start overwrites it.
	 */
	protected int timeoutMillis = 60000;
	protected int retryCount = 0;

	/**
	 * Call after setUrl, since a null or malformed urlText leaves url null and the task then
	 * reports a communication error. retryCount is decremented before the first attempt, so a
	 * count of 3 gives three attempts in all, and the default 0 gives one.
	 */
	public void start(Handler handler, int timeoutMillis) {
		this.timeoutMillis = timeoutMillis;
		this.handler = handler;
		try {
			if (urlText == null) {
				VelveTecLogger.warnFormat("The URL for the {0} is null.", getServiceName());
			} else {
				this.url = new URL(urlText);
			}
		} catch (MalformedURLException ex) {
			this.url = null;
			VelveTecLogger.logException(ex, "The request to the {0} has an exception. Details: {1}", getServiceName(), ex.getMessage());
		}
		this.retryCount--;
		executeRequest();
	}

	protected void executeRequest() {
		// A new task is built each time, since an AsyncTask instance can be executed only once.
		RequestTask<Void> task = new RequestTask<>();
		task.execute();
	}

	public void setUrl(String url) {
		urlText = url;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	protected String getServiceName() {
		return "TrueIp Service";
	}

	protected int getMessageType() {
		return 110;
	}

	/**
	 * A null or empty body leaves obj unset. With no handler the result is only logged.
	 */
	protected void sendResult(String body, int err) {
		if (handler != null) {
			Message message = Message.obtain();
			message.what = getMessageType();
			if (!TextUtils.isEmpty(body)) {
				message.obj = body;
			}
			message.arg1 = err;
			handler.sendMessage(message);
		} else {
			VelveTecLogger.criticalFormat("The handler for listening a response from the {0} is null.", getServiceName());
		}
	}
}
