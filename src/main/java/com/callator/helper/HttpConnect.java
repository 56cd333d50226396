package com.callator.helper;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * The HTTP requests of the WebJSON_* classes: the response body as text, or ApiException.
 *
 * When the system property callator.service.url is set (for example "http://127.0.0.1:54321"),
 * it replaces the scheme, host and port of every URL given here; path and query are kept. Unset,
 * the URLs are used as written.
 */
public class HttpConnect {

	private static final String SERVICE_URL_PROPERTY = "callator.service.url";

	/**
	 * A request that failed, or that was answered with a status other than 2xx.
	 */
	public static class ApiException extends Exception {
		public ApiException(String message) {
			super(message);
		}

		public ApiException(String message, Throwable cause) {
			super(message, cause);
		}
	}

	/**
	 * @param headers request headers; a pair with a null value is left out
	 * @param params query string parameters; a pair with a null value is left out
	 */
	public static String downloadFromServer(String url, String method, List<NameValuePair> headers,
			List<NameValuePair> params) throws ApiException {
		URI uri;
		try {
			URIBuilder builder = new URIBuilder(serviceUrl(url));
			if (params != null) {
				for (NameValuePair p : params) {
					if (p.getValue() != null) {
						builder.addParameter(p.getName(), p.getValue());
					}
				}
			}
			uri = builder.build();
		} catch (URISyntaxException e) {
			throw new ApiException("Bad URL " + url, e);
		}
		HttpRequestBase request = newRequest(method, uri);
		if (headers != null) {
			for (NameValuePair h : headers) {
				if (h.getValue() != null) {
					request.addHeader(h.getName(), h.getValue());
				}
			}
		}
		return execute(request);
	}

	/**
	 * @param headers request headers, may be null; a pair with a null value is left out
	 */
	public static String downloadFromServer(String url, String method, List<NameValuePair> headers)
			throws ApiException {
		return downloadFromServer(url, method, headers, null);
	}

	/**
	 * @param json the request body, sent as application/json (POST or PUT)
	 */
	public static String downloadFromServer(String url, String method, String json) throws ApiException {
		HttpRequestBase request;
		try {
			request = newRequest(method, new URI(serviceUrl(url)));
		} catch (URISyntaxException e) {
			throw new ApiException("Bad URL " + url, e);
		}
		if (!(request instanceof HttpEntityEnclosingRequestBase)) {
			throw new ApiException(method + " takes no body");
		}
		if (json != null) {
			((HttpEntityEnclosingRequestBase) request).setEntity(new StringEntity(json, ContentType.APPLICATION_JSON));
		}
		return execute(request);
	}

	/**
	 * The URL with scheme, host and port replaced by the setting, when it is set
	 */
	private static String serviceUrl(String url) throws URISyntaxException {
		String service = System.getProperty(SERVICE_URL_PROPERTY);
		if (service == null || service.length() == 0) {
			return url;
		}
		URI u = new URI(url);
		StringBuilder sb = new StringBuilder(service.endsWith("/") ? service.substring(0, service.length() - 1) : service);
		if (u.getRawPath() != null) {
			sb.append(u.getRawPath());
		}
		if (u.getRawQuery() != null) {
			sb.append('?').append(u.getRawQuery());
		}
		return sb.toString();
	}

	private static HttpRequestBase newRequest(String method, URI uri) throws ApiException {
		if ("GET".equalsIgnoreCase(method)) {
			return new HttpGet(uri);
		} else if ("POST".equalsIgnoreCase(method)) {
			return new HttpPost(uri);
		} else if ("PUT".equalsIgnoreCase(method)) {
			return new HttpPut(uri);
		}
		throw new ApiException("Unsupported method " + method);
	}

	private static String execute(HttpRequestBase request) throws ApiException {
		HttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(request);
			int status = response.getStatusLine().getStatusCode();
			String body = response.getEntity() != null ? EntityUtils.toString(response.getEntity(), "UTF-8") : "";
			if (status < 200 || status > 299) {
				throw new ApiException(request.getMethod() + " " + request.getURI() + ": HTTP " + status);
			}
			return body;
		} catch (IOException e) {
			throw new ApiException(request.getMethod() + " " + request.getURI() + ": " + e, e);
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
