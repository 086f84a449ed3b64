/*
 * Runs an in-memory HTTP server on the loopback address that answers the app's cloud API and
 * S3-style uploads, keeping all state in static maps shared by every request. handle reads the
 * body and sends /s3/ PUTs to putObject; for every other request it rewrites numeric path segments
 * to {id} so route can switch on method and path pattern, under the class lock that the
 * synchronized static test methods also take. A password or refresh-token grant issues an access
 * and refresh pair; authenticate maps the Bearer header to an account, and s3Credentials hands out
 * upload keys bound to one project folder, which putObject then checks. Inputs can be registered
 * only after their file is stored, and startProcessing moves a project from NEW to PSPR once it
 * holds at least six image inputs. Failures travel as the Failure exception and become JSON
 * bodies, or XML on the storage path.
 */
package cloud;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the cloud server the app talks to through app.cloud.CloudCommunicatorImpl (OAuth
 * token endpoint, accounts, privacy settings, projects, inputs, processing start, event tracking)
 * and for the S3 storage it uploads project files to. An HTTP server on 127.0.0.1 keeping its state
 * in memory; the app reaches it by setting the system property "cloud.url" to {@link #url()}.
 *
 * <p>Tests and the start command use the static methods: {@link #start()} / {@link #stop()} (the state
 * and the port survive a stop, so the server can be taken down and brought up again),
 * {@link #reset()}, {@link #createAccount}, {@link #confirmAccount}, {@link #setPrivacySetting},
 * {@link #trackedEvents()}, {@link #expireAccessTokens()}, {@link #expireRefreshTokens()},
 * {@link #storedFile}, {@link #projectStatus}, {@link #confirmationEmailsSent}.
 */
public final class CloudServer {

    /** Codes of the privacy settings every account has, unset (null) until the user answers. */
    public static final String[] PRIVACY_CODES = {"PRIVACY_DATA_USAGE", "PRIVACY_INDUSTRY_INSIGHTS",
            "PRIVACY_TRACKING", "PRIVACY_TRAINING", "PRIVACY_NEWSLETTER"};
    public static final long ACCESS_TOKEN_SECONDS = 3600;
    public static final String BUCKET = "uploads";
    public static final int MIN_IMAGES_TO_PROCESS = 6;

    /** An event received on a tracking endpoint; email is null for the public endpoint. */
    public static final class TrackedEvent {
        public final String email;
        public final JsonObject event;

        TrackedEvent(String email, JsonObject event) {
            this.email = email;
            this.event = event;
        }
    }

    private static final class Account {
        final int id;
        final String email;
        final String password;
        boolean confirmed;
        int confirmationEmails;
        final Map<String, Boolean> privacy = new LinkedHashMap<>();

        Account(int id, String email, String password, boolean confirmed) {
            this.id = id;
            this.email = email;
            this.password = password;
            this.confirmed = confirmed;
            for (String code : PRIVACY_CODES) {
                privacy.put(code, null);
            }
        }
    }

    private static final class Token {
        final Account account;
        long accessExpiry;
        boolean refreshValid = true;

        Token(Account account) {
            this.account = account;
            accessExpiry = System.currentTimeMillis() + ACCESS_TOKEN_SECONDS * 1000;
        }
    }

    private static final class Project {
        final int id;
        final Account owner;
        final String name;
        String status = "NEW";
        final List<String> inputs = new ArrayList<>();
        final List<String> extras = new ArrayList<>();

        Project(int id, Account owner, String name) {
            this.id = id;
            this.owner = owner;
            this.name = name;
        }

        String folder() {
            return "user-" + owner.id + "/project-" + id;
        }
    }

    private static final class UploadCredentials {
        final String secretKey;
        final String sessionToken;
        final String folder;

        UploadCredentials(String secretKey, String sessionToken, String folder) {
            this.secretKey = secretKey;
            this.sessionToken = sessionToken;
            this.folder = folder;
        }
    }

    /** A failed request: its status and JSON body. */
    private static final class Failure extends RuntimeException {
        final int status;
        final JsonObject body;

        Failure(int status, String key, String message) {
            super(message);
            this.status = status;
            body = new JsonObject();
            body.addProperty(key, message);
        }
    }

    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();

    private static final Map<String, Account> accounts = new LinkedHashMap<>();
    private static final Map<String, Token> accessTokens = new HashMap<>();
    private static final Map<String, Token> refreshTokens = new HashMap<>();
    private static final Map<Integer, Project> projects = new LinkedHashMap<>();
    private static final Map<String, UploadCredentials> uploadCredentials = new HashMap<>();
    private static final Map<String, byte[]> storage = new HashMap<>();
    private static final List<TrackedEvent> events = new ArrayList<>();
    private static int nextId = 1;

    private static HttpServer server;
    private static ExecutorService executor;
    private static int port;

    private CloudServer() {
    }

    /**
     * Starts the server, on a free port the first time and on the same port after a stop, and
     * returns its URL. Does nothing when it runs already.
     */
    public static synchronized String start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            } catch (IOException e) {
                throw new IllegalStateException("cloud stand-in cannot listen on port " + port, e);
            }
            port = server.getAddress().getPort();
            executor = Executors.newCachedThreadPool();
            server.setExecutor(executor);
            server.createContext("/", CloudServer::handle);
            server.start();
        }
        return url();
    }

    /** Takes the server down; its state stays for the next {@link #start()}. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public static synchronized String url() {
        return "http://127.0.0.1:" + port + "/";
    }

    /** Forgets every account, token, project, stored file and event. */
    public static synchronized void reset() {
        accounts.clear();
        accessTokens.clear();
        refreshTokens.clear();
        projects.clear();
        uploadCredentials.clear();
        storage.clear();
        events.clear();
    }

    public static synchronized void createAccount(String email, String password, boolean confirmed) {
        if (accounts.containsKey(email)) {
            throw new IllegalArgumentException("account exists: " + email);
        }
        accounts.put(email, new Account(nextId++, email, password, confirmed));
    }

    /** What following the link of the confirmation email does. */
    public static synchronized void confirmAccount(String email) {
        account(email).confirmed = true;
    }

    public static synchronized int confirmationEmailsSent(String email) {
        return account(email).confirmationEmails;
    }

    /** What the consent page does for one setting; null unsets it. */
    public static synchronized void setPrivacySetting(String email, String code, Boolean activated) {
        Account account = account(email);
        if (!account.privacy.containsKey(code)) {
            throw new IllegalArgumentException("no privacy setting " + code);
        }
        account.privacy.put(code, activated);
    }

    /** The site's privacy form sent by the account signed in with that access token: every choice answered. */
    public static synchronized void answerPrivacy(String accessToken, boolean activated) {
        Token token = accessTokens.get(accessToken);
        if (token == null) {
            throw new IllegalArgumentException("no access token " + accessToken);
        }
        for (String code : PRIVACY_CODES) {
            token.account.privacy.put(code, activated);
        }
    }

    public static synchronized List<TrackedEvent> trackedEvents() {
        return new ArrayList<>(events);
    }

    /** Every access token issued so far is expired from now on; refresh tokens still work. */
    public static synchronized void expireAccessTokens() {
        for (Token token : accessTokens.values()) {
            token.accessExpiry = 0;
        }
    }

    /** Every refresh token issued so far is refused from now on. */
    public static synchronized void expireRefreshTokens() {
        for (Token token : refreshTokens.values()) {
            token.refreshValid = false;
        }
    }

    /** The content uploaded under the storage key, or null. */
    public static synchronized byte[] storedFile(String key) {
        return storage.get(key);
    }

    public static synchronized String projectStatus(int id) {
        Project project = projects.get(id);
        return project == null ? null : project.status;
    }

    private static Account account(String email) {
        Account account = accounts.get(email);
        if (account == null) {
            throw new IllegalArgumentException("no account " + email);
        }
        return account;
    }

    // ---------------------------------------------------------------- HTTP

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = readAll(exchange.getRequestBody());
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if (path.startsWith("/s3/")) {
                if (!method.equals("PUT")) {
                    throw new Failure(405, "detail", "Method not allowed.");
                }
                String etag = putObject(exchange, path.substring("/s3/".length()), body);
                exchange.getResponseHeaders().add("ETag", "\"" + etag + "\"");
                exchange.sendResponseHeaders(200, -1);
                return;
            }
            String route = method + " " + path.replaceAll("/\\d+/", "/{id}/");
            JsonElement answer;
            synchronized (CloudServer.class) {
                answer = route(exchange, route, path.split("/"), body);
            }
            send(exchange, CREATING_ROUTES.contains(route) ? 201 : 200, answer);
        } catch (Failure failure) {
            // Every storage failure is reported with the error code AccessDenied, whatever its
            // status, including the 404 for an unknown bucket; S3 instead names a missing bucket
            // NoSuchBucket.
            if (exchange.getRequestURI().getPath().startsWith("/s3/")) {
                byte[] xml = ("<Error><Code>AccessDenied</Code><Message>" + failure.getMessage()
                        + "</Message></Error>").getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("Content-Type", "application/xml");
                exchange.sendResponseHeaders(failure.status, xml.length);
                exchange.getResponseBody().write(xml);
            } else {
                send(exchange, failure.status, failure.body);
            }
        } catch (RuntimeException e) {
            send(exchange, 500, new Failure(500, "detail", String.valueOf(e)).body);
        } finally {
            exchange.close();
        }
    }

    /** Routes answering 201 Created; all others answer 200. */
    private static final List<String> CREATING_ROUTES = Arrays.asList("POST /api/v3/users/",
            "POST /api/v2/projects/", "POST /api/v3/projects/{id}/inputs/",
            "POST /api/v3/projects/{id}/extras/", "POST /api/v3/track/", "POST /api/v3/track/public/");

    /** Answers a request; parts are the path's segments, parts[4] the id of a project path. */
    private static JsonElement route(HttpExchange exchange, String route, String[] parts, byte[] body) {
        switch (route) {
            case "POST /oauth2/token/":
                return token(form(body));
            case "POST /api/v3/users/":
                return signUp(json(body).getAsJsonObject());
            case "GET /api/v3/users/me/":
                return user(authenticate(exchange));
            case "GET /api/v3/users/me/privacy_settings/":
                return privacySettings(authenticate(exchange));
            case "PUT /api/v3/users/me/privacy_settings/":
                return updatePrivacySettings(authenticate(exchange), json(body).getAsJsonArray());
            case "POST /api/v3/users/resend_confirmation/":
                authenticate(exchange);
                return resendConfirmation(form(body).get("email"));
            case "POST /api/v2/projects/":
                return newProject(authenticate(exchange), form(body));
            case "GET /api/v2/projects/":
                return projectsOverview(authenticate(exchange));
            case "GET /api/v2/projects/{id}/":
                return projectJson(project(authenticate(exchange), parts[4]));
            case "POST /api/v2/projects/{id}/start_processing/":
                return startProcessing(project(authenticate(exchange), parts[4]));
            case "GET /api/v3/projects/{id}/s3_credentials/":
                return s3Credentials(project(authenticate(exchange), parts[4]));
            case "POST /api/v3/projects/{id}/inputs/":
                return registerInputs(project(authenticate(exchange), parts[4]), json(body).getAsJsonArray());
            case "POST /api/v3/projects/{id}/extras/":
                return registerExtra(project(authenticate(exchange), parts[4]), form(body).get("file_key"));
            case "POST /api/v3/track/":
                return track(authenticate(exchange).email, body);
            case "POST /api/v3/track/public/":
                return track(null, body);
            default:
                throw new Failure(404, "detail", "Not found.");
        }
    }

    // ---------------------------------------------------------------- accounts and tokens

    private static JsonObject token(Map<String, String> form) {
        String clientId = form.get("client_id");
        if (clientId == null || clientId.isEmpty()) {
            throw new Failure(401, "error", "invalid_client");
        }
        Account account;
        String grant = String.valueOf(form.get("grant_type"));
        if (grant.equals("password")) {
            account = accounts.get(form.get("username"));
            if (account == null || !account.password.equals(form.get("password"))) {
                throw new Failure(401, "error_description", "Invalid credentials given.");
            }
        } else if (grant.equals("refresh_token")) {
            Token old = refreshTokens.get(form.get("refresh_token"));
            if (old == null || !old.refreshValid) {
                throw new Failure(401, "error_description", "Invalid refresh token.");
            }
            // Each refresh token is used once: the answer carries its successor.
            old.refreshValid = false;
            account = old.account;
        } else {
            throw new Failure(400, "error", "unsupported_grant_type");
        }
        Token token = new Token(account);
        String access = randomToken();
        String refresh = randomToken();
        accessTokens.put(access, token);
        refreshTokens.put(refresh, token);
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", access);
        answer.addProperty("refresh_token", refresh);
        answer.addProperty("token_type", "Bearer");
        answer.addProperty("expires_in", ACCESS_TOKEN_SECONDS);
        return answer;
    }

    private static Account authenticate(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Bearer ")) {
            throw new Failure(401, "detail", "Authentication credentials were not provided.");
        }
        Token token = accessTokens.get(header.substring("Bearer ".length()));
        if (token == null) {
            throw new Failure(401, "detail", "Invalid token.");
        }
        if (token.accessExpiry <= System.currentTimeMillis()) {
            throw new Failure(401, "detail", "Token expired.");
        }
        return token.account;
    }

    private static JsonObject signUp(JsonObject data) {
        String email = data.has("email") ? data.get("email").getAsString() : "";
        String password = data.has("password") ? data.get("password").getAsString() : "";
        if (email.isEmpty() || password.isEmpty()) {
            throw new Failure(400, "detail", "Email and password are required.");
        }
        if (accounts.containsKey(email)) {
            throw new Failure(400, "detail", "An account with this email already exists.");
        }
        Account account = new Account(nextId++, email, password, false);
        account.confirmationEmails++;
        accounts.put(email, account);
        return user(account);
    }

    private static JsonObject user(Account account) {
        JsonObject user = new JsonObject();
        user.addProperty("id", account.id);
        user.addProperty("email", account.email);
        user.addProperty("confirmed", account.confirmed);
        return user;
    }

    private static JsonArray privacySettings(Account account) {
        JsonArray settings = new JsonArray();
        for (Map.Entry<String, Boolean> entry : account.privacy.entrySet()) {
            JsonObject setting = new JsonObject();
            setting.addProperty("code", entry.getKey());
            setting.addProperty("activated", entry.getValue());
            settings.add(setting);
        }
        return settings;
    }

    private static JsonArray updatePrivacySettings(Account account, JsonArray settings) {
        for (JsonElement element : settings) {
            JsonObject setting = element.getAsJsonObject();
            String code = setting.get("code").getAsString();
            if (!account.privacy.containsKey(code)) {
                throw new Failure(400, "detail", "Unknown privacy setting " + code + ".");
            }
            JsonElement activated = setting.get("activated");
            account.privacy.put(code, activated == null || activated.isJsonNull() ? null : activated.getAsBoolean());
        }
        return privacySettings(account);
    }

    private static JsonObject resendConfirmation(String email) {
        Account account = accounts.get(email);
        if (account == null) {
            throw new Failure(400, "detail", "No account with this email.");
        }
        if (account.confirmed) {
            throw new Failure(400, "detail", "This account is already confirmed.");
        }
        account.confirmationEmails++;
        return detail("Confirmation email sent.");
    }

    // ---------------------------------------------------------------- projects

    private static JsonObject newProject(Account account, Map<String, String> form) {
        String name = form.get("name");
        if (name == null || name.isEmpty()) {
            throw new Failure(400, "detail", "A project needs a name.");
        }
        Project project = new Project(nextId++, account, name);
        projects.put(project.id, project);
        return projectJson(project);
    }

    private static JsonObject projectsOverview(Account account) {
        JsonArray results = new JsonArray();
        for (Project project : projects.values()) {
            if (project.owner == account) {
                JsonObject summary = new JsonObject();
                summary.addProperty("id", project.id);
                summary.addProperty("name", project.name);
                results.add(summary);
            }
        }
        JsonObject overview = new JsonObject();
        overview.add("results", results);
        return overview;
    }

    private static Project project(Account account, String id) {
        Project project = projects.get(Integer.valueOf(id));
        if (project == null || project.owner != account) {
            throw new Failure(404, "detail", "Not found.");
        }
        return project;
    }

    private static JsonObject projectJson(Project project) {
        JsonArray images = new JsonArray();
        for (String input : project.inputs) {
            if (isImage(input)) {
                JsonObject image = new JsonObject();
                image.addProperty("filename", input.substring(input.lastIndexOf('/') + 1));
                image.addProperty("uploaded", storage.containsKey(input));
                images.add(image);
            }
        }
        JsonObject status = new JsonObject();
        status.addProperty("code", project.status);
        JsonObject imageList = new JsonObject();
        imageList.add("list", images);
        JsonObject input = new JsonObject();
        input.add("images", imageList);
        JsonObject json = new JsonObject();
        json.addProperty("id", project.id);
        json.addProperty("name", project.name);
        json.add("status", status);
        json.add("input", input);
        return json;
    }

    private static JsonObject startProcessing(Project project) {
        if (!project.status.equals("NEW")) {
            throw new Failure(400, "detail", "Processing has already started.");
        }
        long images = project.inputs.stream().filter(CloudServer::isImage).count();
        if (images < MIN_IMAGES_TO_PROCESS) {
            throw new Failure(400, "detail", "Error. At least " + MIN_IMAGES_TO_PROCESS
                    + " images are required to start processing pro projects.");
        }
        project.status = "PSPR";
        return detail("Processing started.");
    }

    private static JsonObject registerInputs(Project project, JsonArray keys) {
        List<String> registered = new ArrayList<>();
        for (JsonElement element : keys) {
            registered.add(storedKey(project, element.getAsString()));
        }
        for (String key : registered) {
            if (!project.inputs.contains(key)) {
                project.inputs.add(key);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("registered", GSON.toJsonTree(registered));
        return answer;
    }

    private static JsonObject registerExtra(Project project, String key) {
        project.extras.add(storedKey(project, String.valueOf(key)));
        return detail("Extra file registered.");
    }

    /** The key, when it names a file uploaded into the project's folder. */
    private static String storedKey(Project project, String key) {
        if (!key.startsWith(project.folder() + "/") || !storage.containsKey(key)) {
            throw new Failure(400, "detail", "File not found: " + key);
        }
        return key;
    }

    private static boolean isImage(String key) {
        return key.toLowerCase(Locale.ROOT).matches(".*\\.(jpe?g|tiff?|png|dng)$");
    }

    // ---------------------------------------------------------------- S3 storage

    private static JsonObject s3Credentials(Project project) {
        String accessKey = "AK" + randomToken().substring(0, 18).toUpperCase(Locale.ROOT);
        UploadCredentials credentials = new UploadCredentials(randomToken(), randomToken(), project.folder());
        uploadCredentials.put(accessKey, credentials);
        JsonObject json = new JsonObject();
        json.addProperty("access_key", accessKey);
        json.addProperty("secret_key", credentials.secretKey);
        json.addProperty("session_token", credentials.sessionToken);
        json.addProperty("bucket", BUCKET);
        json.addProperty("key", credentials.folder);
        json.addProperty("server", url() + "s3/" + BUCKET);
        json.addProperty("region", "us-east-1");
        return json;
    }

    /**
     * Stores a PUT object of the bucket when the request is signed with issued upload credentials
     * whose folder holds the key; returns the content's MD5 (the ETag the S3 client checks).
     */
    private static String putObject(HttpExchange exchange, String bucketAndKey, byte[] body) {
        int slash = bucketAndKey.indexOf('/');
        if (slash < 0 || !bucketAndKey.substring(0, slash).equals(BUCKET)) {
            throw new Failure(404, "detail", "No such bucket.");
        }
        String key = bucketAndKey.substring(slash + 1);
        String authorization = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
        String token = exchange.getRequestHeaders().getFirst("x-amz-security-token");
        byte[] content = "STREAMING-AWS4-HMAC-SHA256-PAYLOAD".equals(
                exchange.getRequestHeaders().getFirst("x-amz-content-sha256")) ? decodeChunks(body) : body;
        // Credentials are matched only by the access key that appears in the Authorization header
        // and by the x-amz-security-token header. The request signature is never computed or
        // compared, whereas S3 rejects a request with a wrong signature with a 403.
        synchronized (CloudServer.class) {
            UploadCredentials credentials = null;
            for (Map.Entry<String, UploadCredentials> entry : uploadCredentials.entrySet()) {
                if (authorization.contains("Credential=" + entry.getKey() + "/")
                        || authorization.startsWith("AWS " + entry.getKey() + ":")) {
                    credentials = entry.getValue();
                }
            }
            if (credentials == null || !credentials.sessionToken.equals(token)) {
                throw new Failure(403, "detail", "Unknown upload credentials.");
            }
            if (!key.startsWith(credentials.folder + "/")) {
                throw new Failure(403, "detail", "Key outside the credentials' folder: " + key);
            }
            storage.put(key, content);
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(content)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The payload of an "aws-chunked" body: chunks of "hex-size;chunk-signature=...\r\n data \r\n". */
    private static byte[] decodeChunks(byte[] body) {
        // The chunk-signature part of each chunk header is skipped, and only the hex size before
        // the semicolon is read. S3 verifies each chunk's signature in an aws-chunked upload.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int at = 0;
        while (at < body.length) {
            int lineEnd = at;
            while (body[lineEnd] != '\r') {
                lineEnd++;
            }
            String header = new String(body, at, lineEnd - at, StandardCharsets.US_ASCII);
            int size = Integer.parseInt(header.split(";")[0], 16);
            if (size == 0) {
                break;
            }
            out.write(body, lineEnd + 2, size);
            at = lineEnd + 2 + size + 2;
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- tracking

    private static JsonObject track(String email, byte[] body) {
        events.add(new TrackedEvent(email, json(body).getAsJsonObject()));
        return detail("Event tracked.");
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject detail(String message) {
        JsonObject detail = new JsonObject();
        detail.addProperty("detail", message);
        return detail;
    }

    private static JsonElement json(byte[] body) {
        try {
            JsonElement element = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (element.isJsonObject() || element.isJsonArray()) {
                return element;
            }
        } catch (JsonParseException e) {
            // answered below
        }
        throw new Failure(400, "detail", "JSON body expected.");
    }

    private static Map<String, String> form(byte[] body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String randomToken() {
        byte[] bytes = new byte[20];
        RANDOM.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, JsonElement body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
