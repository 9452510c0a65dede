// Stand-in for the app's report server: prints each install report that FileUtils.reportInstalled sends, answers 200.
// Run: java stubs/ReportServer.java [port]   (port 8090 by default, where AppSettings points)

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class ReportServer {

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/report", exchange -> {
			String query = exchange.getRequestURI().getRawQuery();
			System.out.println("report: " + URLDecoder.decode(String.valueOf(query), StandardCharsets.UTF_8));
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		System.out.println("ReportServer listening on http://localhost:" + port + "/report");
	}

}
