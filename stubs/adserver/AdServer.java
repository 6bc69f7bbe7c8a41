// Stand-in for the ad server, an ad service that is not rebuilt here. A GET naming publisherId,
// mediaId and spotId gets a JSON array of four ads, each a title naming the spot and a link url;
// a GET missing one of them gets 400. Tests and the example start it on a free localhost port;
// alone it runs as: java stubs/adserver/AdServer.java PORT
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class AdServer {

    public static HttpServer start(int port) throws IOException
    {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", AdServer::answer);
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange) throws IOException
    {
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && !kv[1].isEmpty()) {
                query.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        String spotId = query.get("spotId");
        int status = 400;
        StringBuilder body = new StringBuilder();
        if (query.containsKey("publisherId") && query.containsKey("mediaId") && spotId != null) {
            status = 200;
            String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
            body.append('[');
            for (int i = 1; i <= 4; i++) {
                body.append(i > 1 ? "," : "")
                        .append("{\"title\":\"Ad ").append(i).append(" of spot ").append(spotId)
                        .append("\",\"url\":\"").append(host).append("/landing/").append(spotId).append('/').append(i).append("\"}");
            }
            body.append(']');
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException
    {
        start(Integer.parseInt(args[0]));
        System.out.println("ad server stand-in on http://localhost:" + args[0] + "/");
    }
}
