/*
 * Runs HttpConnect.downloadFromServer against a loopback HttpServer whose single handler replies
 * with a line describing the request it received, so each assertion compares that echo. Both the
 * setup and the teardown clear the callator.service.url system property. With the property set,
 * the tests expect only the scheme, host and port of the requested URL to be swapped for the
 * property's; path, query, parameters, headers and body pass through unchanged. Failures, whether
 * an HTTP error status or a refused connection, are expected as ApiException whose message names
 * the cause.
 */
package com.callator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.callator.helper.HttpConnect;
import com.callator.helper.HttpConnect.ApiException;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Plain JUnit: HttpConnect against a loopback server that echoes what reached it. */
public class HttpConnectTest {
	HttpServer server;
	String base;

	@Before
	public void startServer() throws Exception {
		System.clearProperty("callator.service.url");
		// Port 0 lets the system pick a free port, which is read back into base below.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			// The echo is the method, the path with its query, the ut header, whether a skip
			// header arrived at all, and then the body decoded as UTF-8; a null-valued header is
			// expected to show as skip=false.
			String seen = ex.getRequestMethod() + " " + ex.getRequestURI() + " ut=" + ex.getRequestHeaders().getFirst("ut")
					+ " skip=" + ex.getRequestHeaders().containsKey("skip") + " "
					+ new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] body = seen.getBytes(StandardCharsets.UTF_8);
			// Paths under /missing get a 404, so failuresBecomeApiException can provoke an HTTP
			// error status.
			ex.sendResponseHeaders(ex.getRequestURI().getPath().startsWith("/missing") ? 404 : 200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
		System.clearProperty("callator.service.url");
	}

	@Test
	public void settingReplacesOnlySchemeHostAndPort() throws Exception {
		List<NameValuePair> headers = List.of(new BasicNameValuePair("ut", "u1"), new BasicNameValuePair("skip", null));
		// The space in id is expected to be encoded as a plus, and gone, whose value is null, is
		// expected to be left out of the query.
		List<NameValuePair> params = List.of(new BasicNameValuePair("id", "a b"), new BasicNameValuePair("gone", null));
		// unset: the URL as written
		assertEquals("GET /api/FeedItem?feed=latest&id=a+b ut=u1 skip=false ",
				HttpConnect.downloadFromServer(base + "/api/FeedItem?feed=latest", "GET", headers, params));

		// The trailing slash on the property must not double the slash before api, as the expected
		// path shows.
		System.setProperty("callator.service.url", base + "/");
		assertEquals("GET /api/FeedItem?feed=latest&id=a+b ut=u1 skip=false ",
				HttpConnect.downloadFromServer("https://news-service.example/api/FeedItem?feed=latest", "GET", headers, params));
		// The explicit port 8443 in the requested URL is replaced too.
		assertEquals("GET /api/LandingPage ut=null skip=false ",
				HttpConnect.downloadFromServer("https://news-service.example:8443/api/LandingPage", "GET", (List<NameValuePair>) null));
		assertEquals("PUT /api/Feed/Update?v=2 ut=null skip=false {\"Id\":1}",
				HttpConnect.downloadFromServer("https://feedservice.example/api/Feed/Update?v=2", "PUT", "{\"Id\":1}"));
	}

	@Test
	public void failuresBecomeApiException() throws Exception {
		System.setProperty("callator.service.url", base);
		expectApiException("https://news-service.example/missing/page", "404");
		int closed;
		// Opening and then closing this socket leaves a port that nothing listens on, so a
		// connection there is refused.
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closed = s.getLocalPort();
		}
		System.setProperty("callator.service.url", "http://127.0.0.1:" + closed);
		expectApiException("https://news-service.example/api/LandingPage", "refused");
	}

	private void expectApiException(String url, String reason) {
		try {
			fail("answered " + HttpConnect.downloadFromServer(url, "GET", (List<NameValuePair>) null));
		} catch (ApiException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(reason));
		}
	}
}
