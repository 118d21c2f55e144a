package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the game's server, on the JDK's HTTP server on this machine (the manifest's GAME_SERVER points here).
 * GET /appparam answers the app parameters (JSON) it was started with; POST /postlog keeps each order log in memory.
 * Alone: java -cp target/classes gameserver.GameServer [port] [parameters JSON]
 */
public class GameServer {
	public static final int PORT = 18765;
	public static final String PARAMS = "{\"showBuySilver\":true,\"showFreeGetSilver\":true,\"maskedHeroes\":false}";

	private final HttpServer mServer;
	private final List<Map<String, String>> mLogs = new CopyOnWriteArrayList<>();

	public GameServer(int port, String params) throws IOException {
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mServer.createContext("/appparam", ex -> answer(ex, params));
		mServer.createContext("/postlog", ex -> {
			Map<String, String> log = new LinkedHashMap<>();
			for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
				String[] kv = pair.split("=", 2);
				log.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
			mLogs.add(log);
			answer(ex, "{\"result\":0}");
		});
		mServer.start();
	}

	private static void answer(HttpExchange ex, String body) throws IOException {
		System.out.println("GameServer: " + ex.getRequestMethod() + " " + ex.getRequestURI());
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The order logs received so far, each as its form's names and values. */
	public List<Map<String, String>> getLogs() {
		return mLogs;
	}

	public void stop() {
		mServer.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
		new GameServer(port, args.length > 1 ? args[1] : PARAMS);
		System.out.println("GameServer listening on 127.0.0.1:" + port);
	}
}
