package com.velratro.twitter;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.velratro.host.HostRunner;
import com.velratro.stubs.StubServers;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

@RunWith(HostRunner.class)
public class TwitterFunctionTest {
	private static final Pattern PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");

	/** The request-token and end-session requests carry RFC 5849 HMAC-SHA1 signatures. */
	@Test
	public void requestsAreSignedPerRfc5849() throws Exception {
		StubServers.start();
		HttpServer https = ReflectionHelpers.getStaticField(StubServers.class, "https");
		Map<String, String> authorization = new ConcurrentHashMap<String, String>();
		for (String path : new String[] { "/oauth/request_token", "/1/account/end_session.json" }) {
			https.removeContext(path);
			https.createContext(path, ex -> {
				authorization.put(path, ex.getRequestHeaders().getFirst("Authorization"));
				byte[] body = "oauth_token=rt&oauth_token_secret=rs".getBytes(UTF_8);
				ex.sendResponseHeaders(200, body.length);
				ex.getResponseBody().write(body);
				ex.close();
			});
		}
		try {
			assertEquals("oauth_token=rt&oauth_token_secret=rs", TwitterFunction.getOAuthToken());
			TwitterFunction.logoutTwitter("7-access", "secret7");
		} finally {
			StubServers.stop(); // the next start() binds servers with their own handlers again
		}
		assertEquals(null, assertSigned(authorization.get("/oauth/request_token"), TwitterFunction.URL_REQUEST, "")
				.get("oauth_token"));
		assertEquals("7-access", assertSigned(authorization.get("/1/account/end_session.json"),
				TwitterFunction.URL_LOGOUT, "secret7").get("oauth_token"));
	}

	/** Checks the header's signature against one computed here; returns the header's parameters. */
	private static Map<String, String> assertSigned(String header, String url, String tokenSecret) throws Exception {
		TreeMap<String, String> params = new TreeMap<String, String>();
		for (Matcher m = PARAM.matcher(header); m.find();) {
			params.put(m.group(1), URLDecoder.decode(m.group(2), UTF_8));
		}
		String signature = params.remove("oauth_signature");
		assertEquals(TwitterFunction.CONSUMER_KEY, params.get("oauth_consumer_key"));
		assertEquals("HMAC-SHA1", params.get("oauth_signature_method"));
		assertEquals("1.0", params.get("oauth_version"));
		assertTrue(Math.abs(Long.parseLong(params.get("oauth_timestamp")) - System.currentTimeMillis() / 1000) < 60);
		StringBuilder normalized = new StringBuilder();
		for (Map.Entry<String, String> p : params.entrySet()) {
			normalized.append(normalized.length() == 0 ? "" : "&").append(pct(p.getKey())).append('=').append(pct(p.getValue()));
		}
		String base = "POST&" + pct(url) + "&" + pct(normalized.toString());
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec((pct(TwitterFunction.CONSUMER_SECRET) + "&" + pct(tokenSecret)).getBytes(UTF_8), "HmacSHA1"));
		assertEquals(Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(UTF_8))), signature);
		return params;
	}

	private static String pct(String s) {
		return URLEncoder.encode(s, UTF_8).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
	}
}
