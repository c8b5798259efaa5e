/*
 * Sends each web-service request over HttpURLConnection and decodes the JSON answer with Gson into
 * the given wrapper class, returning the wrapper's payload. Callers join baseUrl and a call name,
 * pass the result to call, then hand the payload to showError. When an IOException stops the
 * request, call builds an empty payload of the wrapper's data type by reflection and marks it
 * FRONTEND_NO_CONNECT, so callers always get a return code.
 */
package de.zenbenia.frontend.common.service;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;

import de.zenbenia.frontend.common.service.returnobjects.ReturnObjectBase;
import de.zenbenia.frontend.common.service.returnobjects.ReturnObjectWrapperBase;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Client of the REST/JSON web service.
 */
public final class WebServiceClient {

	private static final String TAG = WebServiceClient.class.getSimpleName();

	/** the setting that points the app at its web service */
	public static final String SERVICE_PROPERTY = "gotoilet.service";

	private WebServiceClient() {
	}

	/** the address of the web service's REST calls, from the setting */
	public static String baseUrl() {
		// The system property, when set, replaces the default scheme, host and port; the REST path
		// is appended either way, so the property holds nothing after the port.
		return System.getProperty(SERVICE_PROPERTY, "http://203.0.113.10:8180")
				+ "/Example-WS-Server/services/rest/";
	}

	/**
	 * Calls the service: a GET when names is null, else a form POST of names and values. Returns the
	 * payload of wrapperClass, or one whose code is FRONTEND_NO_CONNECT when no answer came.
	 */
	public static ReturnObjectBase call(final String url, final String[] names,
			final String[] values,
			final Class<? extends ReturnObjectWrapperBase> wrapperClass,
			final ServiceTask<?, ?> task) {
		try {
			final HttpURLConnection connection = (HttpURLConnection) new URL(url)
					.openConnection();
			try {
				// Both are in milliseconds; hitting either throws a SocketTimeoutException, which
				// is an IOException and so ends in the no-connect branch below.
				connection.setConnectTimeout(10000);
				connection.setReadTimeout(20000);
				if (names != null) {
					final StringBuilder form = new StringBuilder();
					// Pairs names[i] with values[i], so values needs at least as many entries as
					// names. Only values are URL-encoded; e.g. name comment and value a&b give
					// comment=a%26b.
					for (int i = 0; i < names.length; i++) {
						form.append(i == 0 ? "" : "&").append(names[i]).append('=')
								.append(URLEncoder.encode(values[i], "UTF-8"));
					}
					// With output enabled, HttpURLConnection sends a POST; this flag and the
					// header must be set before getOutputStream starts the request.
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded");
					try (OutputStream out = connection.getOutputStream()) {
						out.write(form.toString().getBytes(StandardCharsets.UTF_8));
					}
				}
				try (Reader reader = new InputStreamReader(
						connection.getInputStream(), StandardCharsets.UTF_8)) {
					// getInputStream throws an IOException for an HTTP status of 400 or more, so
					// error answers also take the no-connect branch.
					return new Gson().fromJson(reader, wrapperClass).getData();
				}
			} finally {
				connection.disconnect();
			}
		} catch (final IOException ex) {
			Log.w(TAG, "no answer from " + url + (task == null ? "" : " for " + task), ex);
			try {
				// Instantiates the class that the wrapper's getData declares as its return type,
				// through its no-argument constructor; when that fails, the reflective error is
				// rethrown as IllegalStateException.
				final ReturnObjectBase result = (ReturnObjectBase) wrapperClass
						.getMethod("getData").getReturnType()
						.getDeclaredConstructor().newInstance();
				result.setReturnCode(ReturnCode.FRONTEND_NO_CONNECT);
				return result;
			} catch (final ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * Tells the user why the service did not accept a call; nothing for an OK result.
	 */
	public static void showError(final Context context, final ReturnObjectBase result) {
		// Shows the code's string with the service's message appended after a space when the
		// service sent one.
		if (!result.getReturnCode().isOk()) {
			final String message = context.getString(result.getReturnCode()
					.getErrorMessageId());
			Toast.makeText(context, result.getMessage() == null ? message
					: message + " " + result.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
}
