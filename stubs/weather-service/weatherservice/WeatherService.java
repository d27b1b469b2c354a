package weatherservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the public weather web service's current-weather API, for tests and runs: an HTTP
 * server on 127.0.0.1 that answers {@code GET /weather?id=<city id>&appid=<key>} from a data file
 * of lines {@code id|name|kelvin|metres per second|description}, and 404 for an unknown id.
 * Point the app at it with LibSettings.setWeatherServiceBaseUrl(context, "http://127.0.0.1:PORT").
 * <p>
 * Run: {@code java stubs/weather-service/weatherservice/WeatherService.java stubs/weather-service/weather.txt 8080}
 */
public final class WeatherService {

    private WeatherService() {
    }

    /**
     * Starts the server; port 0 takes a free one.
     */
    public static HttpServer start(File data, int port) throws IOException {
        final Map<String, String> answers = new HashMap<>();
        for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\\|");
            answers.put(f[0].trim(), String.format(Locale.ROOT,
                    "{\"id\":%s,\"name\":\"%s\",\"main\":{\"temp\":%s},\"wind\":{\"speed\":%s},\"weather\":[{\"description\":\"%s\"}]}",
                    f[0].trim(), f[1].trim(), f[2].trim(), f[3].trim(), f[4].trim()));
        }

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/weather", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String id = null;
                String query = exchange.getRequestURI().getRawQuery();
                for (String parameter : query == null ? new String[0] : query.split("&"))
                    if (parameter.startsWith("id=")) id = parameter.substring(3);
                String answer = answers.get(id);
                byte[] body = (answer != null ? answer : "{\"cod\":\"404\",\"message\":\"city not found\"}")
                        .getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(answer != null ? 200 : 404, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("Weather service stand-in on http://127.0.0.1:" + server.getAddress().getPort());
    }
}
