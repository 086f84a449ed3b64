package tiles;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the map tile server the legacy map library (com.mapbox.mapboxsdk 0.7.4) downloads
 * offline maps from: {@code https://a.tiles.mapbox.com/v4/<map id>/<z>/<x>/<y>[@2x].<png|jpgNN>}.
 * The library builds that address itself, so the app reaches this server through the JVM's standard
 * proxy settings: with {@code https.proxyHost}/{@code https.proxyPort} pointing here, the library's
 * HTTPS requests tunnel (CONNECT) to this server on 127.0.0.1, which answers TLS for the tile host
 * with a certificate of its own, trusted through {@code javax.net.ssl.trustStore}. A CONNECT to any
 * other host is refused (403), so nothing leaves the machine.
 *
 * <p>A map's description ({@code /v4/<map id>.json}, TileJSON) gives its tiles' address here and
 * the zoom levels served (0 to 22).
 *
 * <p>Each tile is generated: a PNG (256 pixels a side, 512 for {@code @2x}) in one plain shade that
 * follows the tile's x, y and zoom, with a border. Tests and the start command use the static
 * methods: {@link #start()} (returns the system properties that point the JVM here), {@link #stop()}
 * (the port survives, so the server can be taken down and brought up again), {@link #requests()}.
 */
public final class TileServer {

    /** The host name the map library downloads tiles from. */
    public static final String TILE_HOST = "a.tiles.mapbox.com";
    private static final String PASSWORD = "tile-server";
    private static final Pattern TILE_PATH =
            Pattern.compile("/v4/([^/]+)/(\\d+)/(\\d+)/(\\d+)(@2x)?\\.(png\\d*|jpg\\d*)");
    /** The deepest zoom level served. */
    private static final int MAX_ZOOM = 22;
    private static final Pattern DESCRIPTION_PATH = Pattern.compile("/v4/([^/]+)\\.json");

    private static ServerSocket proxy;
    private static HttpsServer tiles;
    private static ExecutorService executor;
    private static int port;
    private static File keyStore;
    private static final List<String> requests = new ArrayList<>();

    private TileServer() {
    }

    /**
     * Starts the server (again) and returns the system properties that send the app's tile
     * requests to it.
     */
    public static synchronized Map<String, String> start() {
        if (proxy == null) {
            try {
                SSLContext ssl = sslContext();
                tiles = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                tiles.setHttpsConfigurator(new HttpsConfigurator(ssl));
                executor = Executors.newCachedThreadPool();
                tiles.setExecutor(executor);
                tiles.createContext("/", TileServer::handle);
                tiles.start();
                proxy = new ServerSocket();
                proxy.setReuseAddress(true);
                proxy.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
                port = proxy.getLocalPort();
            } catch (Exception e) {
                throw new IllegalStateException("tile server stand-in cannot start", e);
            }
            ServerSocket listening = proxy;
            executor.execute(() -> accept(listening));
        }
        Map<String, String> settings = new LinkedHashMap<>();
        settings.put("https.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
        settings.put("https.proxyPort", String.valueOf(port));
        settings.put("javax.net.ssl.trustStore", keyStore.getPath());
        settings.put("javax.net.ssl.trustStorePassword", PASSWORD);
        settings.put("javax.net.ssl.trustStoreType", "PKCS12");
        return settings;
    }

    /** Takes the server down; tunnels open at that moment are closed too. */
    public static synchronized void stop() {
        if (proxy != null) {
            try {
                proxy.close();
            } catch (IOException ignored) {
                // closed already
            }
            tiles.stop(0);
            executor.shutdownNow();
            proxy = null;
            tiles = null;
        }
    }

    /** The tiles served so far, as "map id/z/x/y", oldest first. */
    public static synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** A key pair and certificate for the tile host, made once a run by the JDK's keytool. */
    private static SSLContext sslContext() throws Exception {
        if (keyStore == null) {
            File dir = Files.createTempDirectory("tile-server").toFile();
            File file = new File(dir, "tiles.p12");
            String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
            Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "tiles", "-keyalg", "RSA",
                    "-keysize", "2048", "-validity", "3650", "-dname", "CN=" + TILE_HOST,
                    "-ext", "SAN=dns:" + TILE_HOST, "-storetype", "PKCS12", "-keystore", file.getPath(),
                    "-storepass", PASSWORD, "-keypass", PASSWORD)
                    .redirectErrorStream(true).start();
            byte[] output = process.getInputStream().readAllBytes();
            if (process.waitFor() != 0) {
                throw new IOException("keytool failed: " + new String(output, StandardCharsets.UTF_8));
            }
            keyStore = file;
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            store.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private static void accept(ServerSocket listening) {
        while (!listening.isClosed()) {
            try {
                Socket client = listening.accept();
                executor.execute(() -> tunnel(client));
            } catch (Exception e) {
                return;
            }
        }
    }

    /** Answers one proxy request: a CONNECT to the tile host is joined to the tile server. */
    private static void tunnel(Socket client) {
        try {
            InputStream in = client.getInputStream();
            OutputStream out = client.getOutputStream();
            String requestLine = null;
            for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
                if (requestLine == null) {
                    requestLine = line;
                }
            }
            String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
            if (parts.length < 2 || !parts[0].equals("CONNECT") || !parts[1].equals(TILE_HOST + ":443")) {
                out.write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                client.close();
                return;
            }
            Socket server = new Socket(InetAddress.getLoopbackAddress(), tiles.getAddress().getPort());
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            executor.execute(() -> relay(server, client));
            relay(client, server);
        } catch (Exception e) {
            close(client);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) {
                return line.length() == 0 ? null : line.toString();
            }
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    private static void relay(Socket from, Socket to) {
        byte[] buffer = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
            // the other side closed
        }
        close(from);
        close(to);
    }

    private static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
            // closed already
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Matcher description = DESCRIPTION_PATH.matcher(exchange.getRequestURI().getPath());
        if (exchange.getRequestMethod().equals("GET") && description.matches()) {
            // the map's description (TileJSON): its tiles' address here and the zoom levels served
            byte[] body = String.format(Locale.ROOT, "{\"tilejson\":\"2.0.0\",\"id\":\"%1$s\",\"name\":\"%1$s\","
                    + "\"minzoom\":0,\"maxzoom\":%3$d,\"tiles\":[\"https://%2$s/v4/%1$s/{z}/{x}/{y}.png\"]}",
                    description.group(1), TILE_HOST, MAX_ZOOM).getBytes(StandardCharsets.UTF_8);
            respond(exchange, 200, "application/json", body);
            return;
        }
        Matcher tile = TILE_PATH.matcher(exchange.getRequestURI().getPath());
        int z = tile.matches() ? Integer.parseInt(tile.group(2)) : -1;
        if (!exchange.getRequestMethod().equals("GET") || z < 0 || z > MAX_ZOOM
                || Long.parseLong(tile.group(3)) >= 1L << z || Long.parseLong(tile.group(4)) >= 1L << z) {
            respond(exchange, 404, "application/json", "{\"message\":\"Not Found\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        int x = Integer.parseInt(tile.group(3));
        int y = Integer.parseInt(tile.group(4));
        synchronized (TileServer.class) {
            requests.add(String.format(Locale.ROOT, "%s/%d/%d/%d", tile.group(1), z, x, y));
        }
        boolean jpeg = tile.group(6).startsWith("jpg");
        byte[] body = image(tile.group(5) != null ? 512 : 256, z, x, y, jpeg ? "jpg" : "png");
        respond(exchange, 200, jpeg ? "image/jpeg" : "image/png", body);
    }

    private static void respond(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** A plain tile: one shade from the tile's position and zoom, with a darker border. */
    private static byte[] image(int size, int z, int x, int y, String format) throws IOException {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(80 + (x * 37) % 120, 120 + (y * 53) % 120, 60 + (z * 29) % 120));
        g.fillRect(0, 0, size, size);
        g.setColor(Color.DARK_GRAY);
        g.drawRect(0, 0, size - 1, size - 1);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }
}
