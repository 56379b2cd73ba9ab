/*
 * Builds a Volley POST request whose body is a multipart form made of text fields from a map plus
 * file or bitmap parts, all added to one MultipartEntity while the request is constructed. Each
 * constructor adds the text parts, then the file parts, then sets the retry policy. When Volley
 * sends the request, getBody turns the entity into bytes and getBodyContentType reads its content
 * type from the same entity. getHeaders passes the headers to RequestManager.addSessionCookie, and
 * the response bytes are decoded to a String and handed to the stored listener.
 */
package com.sybero.bsd.io;

import android.graphics.Bitmap;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.sybero.bsd.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MultipartRequest extends DataRequest {
	public static final String TAG = LogUtils.makeLogTag(MultipartRequest.class);
	private final Listener<String> mListener;
	private MultipartEntity entity;

	/**
	 * Groups the files sent under one server field name. A null list is replaced by an empty
	 * ArrayList so that callers can add to it.
	 */
	public static class FileWrapper {
		/**
		 * 服务器字段名称
		 */
		String name;
		List<File> files;

		public FileWrapper(String name, List<File> files) {
			super();
			this.name = name;
			if (files == null) {
				this.files = new ArrayList<File>();
			} else {
				this.files = files;
			}
		}

	}

	public MultipartRequest(String url, ErrorListener errorListener, Listener<String> listener, String fileKey,
			File file, Map<String, String> params) {
		super(Request.Method.POST, url, listener, errorListener);

		// The wrapper starts with an empty list so the single file can be added to it. A null file
		// is later skipped by addFilePart.
		FileWrapper wrapper = new FileWrapper(fileKey, null);
		wrapper.files.add(file);

		loginRequired = true;
		mListener = listener;
		entity = new MultipartEntity();

		addTextPart(params);
		addFilePart(wrapper);

		// Sets a 30000 ms timeout and 0 retries, so an upload is attempted only once.
		setRetryPolicy(new DefaultRetryPolicy(30000, 0,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
	}

	public MultipartRequest(String url, ErrorListener errorListener, Listener<String> listener,
			List<FileWrapper> files, Map<String, String> params) {
		super(Request.Method.POST, url, listener, errorListener);

		mListener = listener;
		entity = new MultipartEntity();
		loginRequired = true;

		addTextPart(params);

		for (FileWrapper wrapper : files) {
			addFilePart(wrapper);
		}

		setRetryPolicy(new DefaultRetryPolicy(30000, 0,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
	}

	public MultipartRequest(String url, ErrorListener errorListener, Listener<String> listener,
			ArrayList<Bitmap> files, Map<String, String> params, String fileKey) {
		super(Request.Method.POST, url, listener, errorListener);

		mListener = listener;
		entity = new MultipartEntity();
		loginRequired = true;

		addTextPart(params);

		for (Bitmap bitmap : files) {
			addFilePart(bitmap, fileKey);
		}

		setRetryPolicy(new DefaultRetryPolicy(30000, 0,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
	}

	/**
	 * Same as the list constructor, except that the caller sets loginRequired instead of it always
	 * being true.
	 */
	public MultipartRequest(String url, ErrorListener errorListener, Listener<String> listener,
			List<FileWrapper> files, Map<String, String> params, boolean loginflag) {
		super(Request.Method.POST, url, listener, errorListener);

		mListener = listener;
		entity = new MultipartEntity();
		loginRequired = loginflag;

		addTextPart(params);

		for (FileWrapper wrapper : files)
			addFilePart(wrapper);

		setRetryPolicy(new DefaultRetryPolicy(30000, 0,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
	}

	/**
	 * A null or empty map adds nothing. Parts follow the map's key iteration order.
	 */
	private void addTextPart(Map<String, String> params) {
		if (params != null && params.size() > 0) {
			Set<String> keySet = params.keySet();
			for (String key : keySet) {
				entity.addStringPart(key, params.get(key));
			}
		}
	}

	private void addFilePart(Bitmap bitmap, String fileKey) {
		if (bitmap != null) {
			entity.addFilePart(fileKey, bitmap);
		}
	}

	private void addFileInputPart(Bitmap bitmap, String fileKey) {
		if (bitmap != null) {
			entity.addFilePart(fileKey, bitmap);
		}
	}

	/**
	 * Each non-null file becomes its own part under wrapper.name, so one field may appear several
	 * times. An empty list adds nothing.
	 */
	private void addFilePart(FileWrapper wrapper) {
		if (wrapper.files != null && wrapper.files.size() > 0) {
			for (File file : wrapper.files) {
				if (file != null)
					entity.addFilePart(wrapper.name, file);
			}
		}
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// On IOException only a log line is written, and the bytes written up to that point are
		// still returned as the body.
		try {
			entity.writeTo(bos);
		} catch (IOException e) {
			VolleyLog.e("IOException writing to ByteArrayOutputStream");
		}

		return bos.toByteArray();
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String result;
		try {
			// The charset comes from the Content-Type response header. If that charset is
			// unsupported, the platform default charset is used instead.
			result = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			result = new String(response.data);
		}
		return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headers = super.getHeaders();

		// An empty map such as Collections.emptyMap() cannot take new entries, so a new HashMap
		// replaces it before the cookie is added.
		if (headers == null || headers.equals(Collections.emptyMap())) {
			headers = new HashMap<String, String>();
		}

		RequestManager.addSessionCookie(headers);

		return headers;
	}

	@Override
	protected void deliverResponse(String response) {
		mListener.onResponse(response);
	}

	@Override
	public String getBodyContentType() {
		// Taken from the same entity that getBody writes, so the declared content type matches the
		// body that is sent.
		return entity.getContentType().getValue();
	}

}
