package claimsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the claims server, on loopback, for development and tests. It logs claims in
 * against its own data file and keeps the media and submissions it receives:
 *   POST /login            form ref, pin: 200 with the claim's service credentials and handler
 *                          details as JSON, or 401
 *   POST /upload?claim=&name=  the file's bytes, with the claim's service credentials as Basic
 *                          authorization: 200 and the file is kept under STORE/claim/name
 *   POST /submit?claim=    with the same authorization: 200 once a file of the claim arrived,
 *                          else 409; 401 for wrong credentials
 * Run: java stubs/claimsserver/ClaimsServer.java [port, 8080] [data file, stubs/claims.csv] [store, stubs/received]
 */
public class ClaimsServer
{
    private static final String[] FIELDS = {"ref", "pin", "sdk_username", "sdk_password", "handler_name",
            "handler_mobile", "handler_tele", "handler_email"};

    public static void main(String[] args) throws IOException
    {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = start(port, Paths.get(args.length > 1 ? args[1] : "stubs/claims.csv"),
                Paths.get(args.length > 2 ? args[2] : "stubs/received"));
        System.out.println("Claims server stand-in listening on localhost:" + server.getAddress().getPort());
    }

    /**
     * Starts the server on the loopback address; port 0 takes a free port.
     */
    public static HttpServer start(int port, Path dataFile, final Path store) throws IOException
    {
        final Map<String, Map<String, String>> claims = new HashMap<>();
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8))
        {
            if (line.isBlank() || line.startsWith("#"))
                continue;
            String[] values = line.split(",", -1);
            Map<String, String> claim = new HashMap<>();
            for (int i = 0; i < FIELDS.length; i++)
                claim.put(FIELDS[i], values[i].trim());
            claims.put(claim.get("ref"), claim);
        }

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/login", exchange -> {
            Map<String, String> form = parameters(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            Map<String, String> claim = claims.get(form.get("ref"));
            if (claim == null || !claim.get("pin").equals(form.get("pin")))
            {
                reply(exchange, 401, "Wrong claim or PIN");
                return;
            }
            StringBuilder json = new StringBuilder("{");
            for (int i = 2; i < FIELDS.length; i++)
                json.append(i > 2 ? "," : "").append('"').append(FIELDS[i]).append("\":\"")
                        .append(claim.get(FIELDS[i]).replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
            reply(exchange, 200, json.append('}').toString());
        });
        server.createContext("/upload", exchange -> {
            Map<String, String> query = parameters(exchange.getRequestURI().getRawQuery());
            byte[] data = exchange.getRequestBody().readAllBytes();
            String name = query.get("name");
            if (!authorised(exchange, claims.get(query.get("claim"))))
                reply(exchange, 401, "Wrong credentials");
            else if (name == null || name.isEmpty() || !name.equals(Paths.get(name).getFileName().toString()))
                reply(exchange, 400, "Bad file name");
            else
            {
                Path folder = Files.createDirectories(store.resolve(query.get("claim")));
                Files.write(folder.resolve(name), data);
                reply(exchange, 200, "Stored");
            }
        });
        server.createContext("/submit", exchange -> {
            Map<String, String> query = parameters(exchange.getRequestURI().getRawQuery());
            exchange.getRequestBody().readAllBytes();
            Path folder = store.resolve(query.getOrDefault("claim", ""));
            if (!authorised(exchange, claims.get(query.get("claim"))))
                reply(exchange, 401, "Wrong credentials");
            else if (!Files.isDirectory(folder) || folder.toFile().list().length == 0)
                reply(exchange, 409, "No media received for this claim");
            else
            {
                Files.write(store.resolve(query.get("claim") + ".submitted"), new byte[0]);
                reply(exchange, 200, "Submission accepted");
            }
        });
        server.start();
        return server;
    }

    private static boolean authorised(HttpExchange exchange, Map<String, String> claim)
    {
        String expected = claim == null ? null : "Basic " + Base64.getEncoder().encodeToString(
                (claim.get("sdk_username") + ":" + claim.get("sdk_password")).getBytes(StandardCharsets.UTF_8));
        return expected != null && expected.equals(exchange.getRequestHeaders().getFirst("Authorization"));
    }

    private static Map<String, String> parameters(String encoded)
    {
        Map<String, String> parameters = new HashMap<>();
        if (encoded != null)
        {
            for (String pair : encoded.split("&"))
            {
                int equals = pair.indexOf('=');
                if (equals > 0)
                    parameters.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return parameters;
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException
    {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", status == 200 && body.startsWith("{") ? "application/json" : "text/plain");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(bytes);
        }
    }
}
