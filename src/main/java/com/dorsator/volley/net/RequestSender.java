/*
 * Sends and cancels HTTP GET requests on one static Volley queue shared by all the network base
 * classes. Each response body is decoded as UTF-8 JSON into a ResponseBean with Gson. Tags let a
 * page cancel its own requests.
 */
package com.dorsator.volley.net;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import unnamed.ErrorListener;
import unnamed.ResponseCallback;
import unnamed.ResponseDecoder;

/**
 * 网络请求的发送与取消,各网络基类共用一个请求队列
 */
final class RequestSender {
	interface Host {
		void onResponse(ResponseBean bean);

		void onResponseError(VolleyError error);
	}

	private static RequestQueue queue;
	private static Context queueContext;

	private static RequestQueue getQueue(Context context) {
		Context app = context.getApplicationContext();
		// The queue is rebuilt only when the application context changes, and the old queue is
		// stopped first so its threads end.
		if (queue == null || queueContext != app) {
			if (queue != null) {
				queue.stop();
			}
			queue = Volley.newRequestQueue(app);
			queueContext = app;
		}
		return queue;
	}

	/** 默认回调:先解密response,再交给宿主 */
	static void send(Context context, final Host host, final String method, String url, String tag) {
		send(context, url, tag, new ResponseCallback<ResponseBean>() {
			@Override
			public void onResponse(ResponseBean bean) {
				// The response is decrypted with the request's method name before the host sees
				// it.
				host.onResponse(ResponseDecoder.decryptResponse(method, bean));
			}
		}, new ErrorListener() {
			@Override
			public void onError(VolleyError error) {
				host.onResponseError(error);
			}
		});
	}

	/** 自定义回调:收到的是服务端原样返回的数据 */
	static void send(Context context, String url, String tag, final ResponseCallback<ResponseBean> callback,
			final ErrorListener errorListener) {
		Request<ResponseBean> request = new Request<ResponseBean>(Request.Method.GET, url, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Errors, including parse failures, reach the listener only when one was given,
				// and are dropped otherwise.
				if (errorListener != null) {
					errorListener.onError(error);
				}
			}
		}) {
			@Override
			protected Response<ResponseBean> parseNetworkResponse(NetworkResponse response) {
				try {
					ResponseBean bean = new Gson().fromJson(new String(response.data, "UTF-8"), ResponseBean.class);
					return Response.success(bean, HttpHeaderParser.parseCacheHeaders(response));
				} catch (Exception e) {
					// A body that is not valid JSON for ResponseBean becomes a ParseError instead
					// of a response.
					return Response.error(new ParseError(e));
				}
			}

			@Override
			protected void deliverResponse(ResponseBean bean) {
				if (callback != null) {
					callback.onResponse(bean);
				}
			}
		};
		request.setTag(tag);
		// Caching is off, so every send reaches the server.
		request.setShouldCache(false);
		getQueue(context).add(request);
	}

	static void cancel(String tag) {
		// Does nothing before the first send. Otherwise it cancels every queued request with this
		// tag, whichever host sent it.
		if (queue != null) {
			queue.cancelAll(tag);
		}
	}
}
