/*
 * Stand-in for the game server and the send-link server (neither is rebuilt): a small HTTP server on
 * 127.0.0.1 with the APIs that the app calls.
 * - Game server: the billing start API issues a purchase id; the finish API gives the item once for a
 *   purchase whose developer payload is an id that the start API issued. Answers are encoded with the
 *   app's VLSecurityUtil.pass, as the client decodes them. Still images are served from a folder.
 * - Send-link server, reached through Java's http.proxyHost / http.proxyPort settings, since the code
 *   names fixed hosts: the store-link API answers the store URL to open and remembers the link's accd
 *   for the device; set_vlink_result answers that accd, or "0"; error_report keeps each report.
 *   A request without the parameters it needs is answered 400 with "-1".
 */
package standin;

import com.renralia.util.VLSecurityUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInServer {

	public static final String BILLING_START = "/billing/start";
	public static final String BILLING_FINISH = "/billing/finish";
	public static final String STILLS = "/stills/";

	private final HttpServer server;

	/** Purchase ids that the start API issued and that have not been given yet. */
	private final Set<String> issued = ConcurrentHashMap.newKeySet();

	/** The accd of the last store link that each device (lead_uid) followed. */
	private final Map<String, String> accds = new ConcurrentHashMap<String, String>();

	/** Every error report received, as its form parameters. */
	public final List<Map<String, String>> errorReports = new CopyOnWriteArrayList<Map<String, String>>();

	public StandInServer(int port, final File stillsFolder) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		api(BILLING_START, (exchange, form) -> {
			JSONObject answer = new JSONObject();
			boolean ok = !form.getOrDefault("dlap_uid", "").isEmpty();
			answer.put("result", ok ? "1" : "0");
			if (ok) {
				String purchaseId = UUID.randomUUID().toString();
				issued.add(purchaseId);
				answer.put("purchase_id", purchaseId);
			}
			send(exchange, 200, VLSecurityUtil.pass(answer.toString()));
		});
		api(BILLING_FINISH, (exchange, form) -> {
			String purchaseData = form.get("purchase_data");
			JSONObject answer = new JSONObject();
			answer.put("result", purchaseData != null ? "1" : "0");
			boolean give = purchaseData != null && issued.remove(new JSONObject(purchaseData).optString("developerPayload"));
			answer.put("give_status", give ? 1 : 0);
			send(exchange, 200, VLSecurityUtil.pass(answer.toString()));
		});
		api(STILLS, (exchange, form) -> {
			File still = new File(stillsFolder, new File(exchange.getRequestURI().getPath()).getName());
			if (still.isFile()) {
				send(exchange, 200, Files.readAllBytes(still.toPath()));
			} else {
				send(exchange, 404, new byte[0]);
			}
		});
		api("/api/store_link/", (exchange, form) -> {
			String accd = form.get("accd");
			String app = form.get("package");
			if (accd == null || app == null || !form.containsKey("lead_uid")) {
				send(exchange, 400, "-1");
				return;
			}
			accds.put(form.get("lead_uid"), accd);
			send(exchange, 200, "market://details?id=" + app);
		});
		api("/api/set_vlink_result/", (exchange, form) -> {
			if (form.getOrDefault("platform_id", "").isEmpty() || form.getOrDefault("contents_id", "").isEmpty()) {
				send(exchange, 400, "-1");
				return;
			}
			send(exchange, 200, accds.getOrDefault(form.get("lead_uid"), "0"));
		});
		api("/api/error_report/", (exchange, form) -> {
			errorReports.add(form);
			send(exchange, 200, "1");
		});
		server.start();
	}

	/** An API: answers a request whose form body has been read. */
	private interface Api {
		void answer(HttpExchange exchange, Map<String, String> form) throws IOException, JSONException;
	}

	/** Serves an API at a path; a body that isn't the JSON it expects is answered 400 with "-1". */
	private void api(String path, final Api api) {
		server.createContext(path, exchange -> {
			try {
				api.answer(exchange, readForm(exchange));
			} catch (JSONException e) {
				send(exchange, 400, "-1");
			}
		});
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The base URL of this server, for the game server's APIs and stills. */
	public String getUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	/** Points Java's HTTP proxy settings at this server, so that the send-link hosts reach it. */
	public void proxySendLinkHosts() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(getPort()));
	}

	public void stop() {
		server.stop(0);
	}

	private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int equal = pair.indexOf('=');
			if (equal > 0) {
				form.put(URLDecoder.decode(pair.substring(0, equal), "UTF-8"), URLDecoder.decode(pair.substring(equal + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		send(exchange, status, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
