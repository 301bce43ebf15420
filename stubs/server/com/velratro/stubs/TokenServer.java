// Stand-in for the app's token server, http://storage.example/tmw/haircolor/api/token, where
// GCMIntentService.onRegistered posts device_token, device_type and status as a form.
package com.velratro.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TokenServer implements HttpHandler {
	/** Registered devices: device_token to all the fields posted with it. */
	public final Map<String, Map<String, String>> devices = new ConcurrentHashMap<String, Map<String, String>>();

	@Override
	public void handle(HttpExchange ex) throws IOException {
		Map<String, String> fields = StubServers.form(new String(ex.getRequestBody().readAllBytes(),
				StandardCharsets.UTF_8));
		String token = fields.get("device_token");
		if (!"POST".equals(ex.getRequestMethod()) || token == null) {
			StubServers.answer(ex, 400, "text/plain", "device_token missing");
			return;
		}
		devices.put(token, fields);
		StubServers.answer(ex, 200, "text/plain", "registered " + token + ", status " + fields.get("status"));
	}
}
