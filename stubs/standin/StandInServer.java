/*
 * Stand-in for the game server and the send-link server (neither is rebuilt): a small HTTP server on
 * 127.0.0.1 with the APIs that the app calls.
 * - Game server: the billing start API issues a purchase id; the finish API gives the item once for a
 *   purchase whose developer payload is an id that the start API issued. Answers are encoded with the
 *   app's VLSecurityUtil.pass, as the client decodes them. Still images are served from a folder.
 * - Send-link server, over HTTPS only, reached through Java's https.proxyHost / https.proxyPort settings
 *   (a CONNECT tunnel to its TLS port), since the code names fixed hosts: the store-link API answers the
 *   store URL to open and remembers the link's accd for the device; set_vlink_result answers that accd,
 *   or "0"; error_report keeps each report. A request without the parameters it needs is answered 400
 *   with "-1". Its certificate for the send-link hosts is made once with the JDK's keytool, and the
 *   device is made to trust it, as a test device would have the server's certificate installed.
 */
package standin;

import com.renralia.util.VLSecurityUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class StandInServer {

	public static final String BILLING_START = "/billing/start";
	public static final String BILLING_FINISH = "/billing/finish";
	public static final String STILLS = "/stills/";

	private static final char[] STORE_PASSWORD = "standin".toCharArray();

	/** The send-link hosts' key and certificate, for the server and for the device's trust. */
	private static SSLContext tls;

	private final HttpServer server;

	/** The send-link server's TLS side, and the proxy port whose CONNECT requests are tunnelled to it. */
	private final HttpsServer sendLink;
	private final ServerSocket tunnel;

	/** Purchase ids that the start API issued and that have not been given yet. */
	private final Set<String> issued = ConcurrentHashMap.newKeySet();

	/** The accd of the last store link that each device (lead_uid) followed. */
	private final Map<String, String> accds = new ConcurrentHashMap<String, String>();

	/** Every error report received, as its form parameters. */
	public final List<Map<String, String>> errorReports = new CopyOnWriteArrayList<Map<String, String>>();

	public StandInServer(int port, final File stillsFolder) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		sendLink = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		sendLink.setHttpsConfigurator(new HttpsConfigurator(tls()));
		api(server, BILLING_START, (exchange, form) -> {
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
		api(server, BILLING_FINISH, (exchange, form) -> {
			String purchaseData = form.get("purchase_data");
			JSONObject answer = new JSONObject();
			answer.put("result", purchaseData != null ? "1" : "0");
			boolean give = purchaseData != null && issued.remove(new JSONObject(purchaseData).optString("developerPayload"));
			answer.put("give_status", give ? 1 : 0);
			send(exchange, 200, VLSecurityUtil.pass(answer.toString()));
		});
		api(server, STILLS, (exchange, form) -> {
			File still = new File(stillsFolder, new File(exchange.getRequestURI().getPath()).getName());
			if (still.isFile()) {
				send(exchange, 200, Files.readAllBytes(still.toPath()));
			} else {
				send(exchange, 404, new byte[0]);
			}
		});
		api(sendLink, "/api/store_link/", (exchange, form) -> {
			String accd = form.get("accd");
			String app = form.get("package");
			if (accd == null || app == null || !form.containsKey("lead_uid")) {
				send(exchange, 400, "-1");
				return;
			}
			accds.put(form.get("lead_uid"), accd);
			send(exchange, 200, "market://details?id=" + app);
		});
		api(sendLink, "/api/set_vlink_result/", (exchange, form) -> {
			if (form.getOrDefault("platform_id", "").isEmpty() || form.getOrDefault("contents_id", "").isEmpty()) {
				send(exchange, 400, "-1");
				return;
			}
			send(exchange, 200, accds.getOrDefault(form.get("lead_uid"), "0"));
		});
		api(sendLink, "/api/error_report/", (exchange, form) -> {
			errorReports.add(form);
			send(exchange, 200, "1");
		});
		server.start();
		sendLink.start();
		tunnel = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
		daemon(this::tunnel);
	}

	/** Makes the send-link hosts' key and certificate once, with the JDK's keytool. */
	private static synchronized SSLContext tls() throws IOException {
		if (tls == null) {
			File store = new File(Files.createTempDirectory("standin").toFile(), "sendlink.p12");
			store.deleteOnExit();
			try {
				Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
						"-genkeypair", "-keystore", store.getPath(), "-storepass", new String(STORE_PASSWORD), "-alias", "sendlink",
						"-keyalg", "EC", "-dname", "CN=sendlink.example",
						"-ext", "SAN=dns:api.sendlink.example,dns:reports.sendlink.example").inheritIO().start();
				if (keytool.waitFor() != 0) {
					throw new IOException("keytool failed");
				}
				KeyStore keys = KeyStore.getInstance("PKCS12");
				try (InputStream in = new FileInputStream(store)) {
					keys.load(in, STORE_PASSWORD);
				}
				KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
				keyManagers.init(keys, STORE_PASSWORD);
				TrustManagerFactory trustManagers = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
				trustManagers.init(keys);
				SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
				context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
				tls = context;
			} catch (GeneralSecurityException | InterruptedException e) {
				throw new IOException(e);
			}
		}
		return tls;
	}

	/** Answers each CONNECT request on the proxy port and joins its socket to the TLS side. */
	private void tunnel() {
		while (!tunnel.isClosed()) {
			try {
				Socket client = tunnel.accept();
				InputStream request = client.getInputStream();
				// the request's head ends with an empty line
				for (int b = 0, last = 0; b >= 0 && last != 0x0D0A0D0A; last = (last << 8) | b) {
					b = request.read();
				}
				Socket upstream = new Socket(InetAddress.getLoopbackAddress(), sendLink.getAddress().getPort());
				client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				daemon(() -> pipe(client, upstream));
				daemon(() -> pipe(upstream, client));
			} catch (IOException e) {
				// the proxy port was closed by stop(), or a client went away
			}
		}
	}

	/** Copies one side's bytes to the other until either ends, then closes both. */
	private static void pipe(Socket from, Socket to) {
		try (Socket in = from; Socket out = to) {
			in.getInputStream().transferTo(out.getOutputStream());
		} catch (IOException e) {
			// the other direction closed them
		}
	}

	private static void daemon(Runnable run) {
		Thread thread = new Thread(run);
		thread.setDaemon(true);
		thread.start();
	}

	/** An API: answers a request whose form body has been read. */
	private interface Api {
		void answer(HttpExchange exchange, Map<String, String> form) throws IOException, JSONException;
	}

	/** Serves an API at a path; a body that isn't the JSON it expects is answered 400 with "-1". */
	private static void api(HttpServer on, String path, final Api api) {
		on.createContext(path, exchange -> {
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

	/**
	 * Points Java's proxy settings at this server, so that the send-link hosts reach it (over HTTPS
	 * its TLS side, over plain HTTP the game server's side, which doesn't serve them), and has the
	 * device trust the send-link hosts' certificate.
	 */
	public void proxySendLinkHosts() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(getPort()));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", Integer.toString(tunnel.getLocalPort()));
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
	}

	public void stop() {
		server.stop(0);
		sendLink.stop(0);
		try {
			tunnel.close();
		} catch (IOException e) {
			// already closed
		}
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
