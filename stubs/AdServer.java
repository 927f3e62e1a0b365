/*
 * Stand-in for the maker's ad server (www.acme-mobile.example), which is not rebuilt here.
 * It listens on 127.0.0.1 only, prints the path and decoded query parameters of each request
 * and answers 200. The app reaches it through the JVM's proxy settings.
 * Run: java stubs/AdServer.java PORT
 */
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class AdServer {
	public static void main(String[] args) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
			String query = exchange.getRequestURI().getRawQuery();
			for (String pair : query == null ? new String[0] : query.split("&")) {
				String[] parts = pair.split("=", 2);
				System.out.println("  " + URLDecoder.decode(parts[0], StandardCharsets.UTF_8) + " = "
						+ (parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : ""));
			}
			exchange.sendResponseHeaders(200, 2);
			exchange.getResponseBody().write("OK".getBytes(StandardCharsets.UTF_8));
			exchange.close();
		});
		server.start();
		System.out.println("Ad server stand-in on 127.0.0.1:" + args[0]);
	}
}
