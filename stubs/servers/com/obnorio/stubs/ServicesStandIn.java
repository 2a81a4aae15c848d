// Stand-in for the tracking service (TrackingService.svc) and the ads service (AdsService.svc),
// which can't be reached from here. The app reaches it as its HTTP proxy (-Dhttp.proxyHost and
// -Dhttp.proxyPort), so the URLs in the code stay; it routes each request by its path.
package com.obnorio.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class ServicesStandIn {

	private static final String ANSWER = "<boolean xmlns=\"http://schemas.microsoft.com/2003/10/Serialization/\">%s</boolean>";

	/** The usage data posted to the tracking service, as received. */
	public final List<String> trackingRecords = new CopyOnWriteArrayList<String>();
	/** The requests for the ads file. */
	public final AtomicInteger adsRequests = new AtomicInteger();
	/** The hits on each tracking URL of the ads, by path. */
	private final Map<String, Integer> adHits = new ConcurrentHashMap<String, Integer>();
	/** The ads file that the ads service answers, on one line as the service sends it. */
	public volatile String adsXml;

	private final HttpServer server;

	/** Starts on the given port of this machine's loopback address, 0 for any free port. */
	public ServicesStandIn(int port) throws IOException {
		adsXml = new String(Files.readAllBytes(Paths.get("stubs/servers/ads.xml")), StandardCharsets.UTF_8);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/TrackingService.svc/Tracking/2/", this::tracking);
		server.createContext("/AdsService.svc/", this::ads);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Keeps the posted usage data; true when it holds at least one session. */
	private void tracking(HttpExchange exchange) throws IOException {
		String xml = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		boolean accepted = false;
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
			accepted = doc.getElementsByTagName("SessionData").getLength() > 0;
			trackingRecords.add(xml);
			System.out.println("Tracking service received: " + xml);
		} catch (Exception e) {
			System.out.println("Tracking service can't read: " + xml);
		}
		answer(exchange, 200, String.format(ANSWER, accepted));
	}

	/** GET .../Ads/{app}/{version}/{language}/{os}/{dui}/ answers the ads file; any other path is a tracking hit. */
	private void ads(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.startsWith("/AdsService.svc/Ads/")) {
			adsRequests.incrementAndGet();
			System.out.println("Ads service sends the ads for " + path);
			answer(exchange, 200, adsXml);
		} else {
			adHits.merge(path, 1, Integer::sum);
			System.out.println("Ads service counts " + path);
			answer(exchange, 200, "");
		}
	}

	private void answer(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	public int hits(String path) {
		return adHits.getOrDefault(path, 0);
	}
}
