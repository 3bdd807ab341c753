/*
 * Stand-in for the LDAR and Cerberus services, which can't be had here; it is not a part of the
 * library. It logs the service account in, issues bearer tokens, and keeps the DARs of a JSON file
 * in memory, serving only the calls LdarClient makes. Paths under proxy-ldar/ or proxy-cerberus/
 * are served as without that segment, as the https proxy in front of the services does.
 *
 * Start: LdarStubServer <port> <account name> <account password> <dars.json> [<PKCS12 keystore> <password>]
 */
package co.talvinia.stub;

import co.talvinia.cerberus.restmodel.account.AuthRequestModel;
import co.talvinia.cerberus.restmodel.account.AuthResponseModel;
import co.talvinia.cerberus.restmodel.account.DelegateAuthRequestModel;
import co.talvinia.ldar.restmodel.archive.ArchiveModel;
import co.talvinia.ldar.restmodel.archive.CreateArchiveRequestModel;
import co.talvinia.ldar.restmodel.dar.DarProcessedModel;
import co.talvinia.ldar.restmodel.dar.DarProcessingModel;
import co.talvinia.ldar.restmodel.dar.DarResponseModel;
import co.talvinia.sdk.restapi.util.JsonObjectConverter;
import co.talvinia.security.random.RandomGenerator;

import com.google.common.io.ByteStreams;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.ZonedDateTime;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class LdarStubServer {
    private static final String REQUESTED = "requested";

    private final HttpServer server;
    private final String accountName;
    private final String accountPassword;
    private final Map<String, DarResponseModel> dars = new LinkedHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final AtomicLong archiveIds = new AtomicLong();
    private final RandomGenerator random = new RandomGenerator();

    /**
     * Serves HTTPS when a keystore is given, plain HTTP when it is null. Port 0 takes a free port.
     */
    public LdarStubServer(int port, String accountName, String accountPassword, String darsFile,
                          String keystore, String keystorePassword) throws IOException, GeneralSecurityException {
        this.accountName = accountName;
        this.accountPassword = accountPassword;
        for (DarResponseModel dar : JsonObjectConverter.fromJsonToList(
                new String(Files.readAllBytes(Paths.get(darsFile)), StandardCharsets.UTF_8), DarResponseModel.class)) {
            dars.put(dar.getDarId(), dar);
        }
        InetSocketAddress address = new InetSocketAddress(port);
        if (keystore == null) {
            server = HttpServer.create(address, 0);
        } else {
            HttpsServer httpsServer = HttpsServer.create(address, 0);
            httpsServer.setHttpsConfigurator(new HttpsConfigurator(sslContext(keystore, keystorePassword.toCharArray())));
            server = httpsServer;
        }
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        boolean https = args.length > 5;
        LdarStubServer stub = new LdarStubServer(Integer.parseInt(args[0]), args[1], args[2], args[3],
                https ? args[4] : null, https ? args[5] : null);
        System.out.println("LDAR and Cerberus stand-in listening on " + (https ? "https" : "http")
                + "://localhost:" + stub.getPort());
    }

    private static SSLContext sslContext(String keystore, char[] password) throws IOException, GeneralSecurityException {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/(proxy-ldar/|proxy-cerberus/)?", "");
            String body = new String(ByteStreams.toByteArray(exchange.getRequestBody()), StandardCharsets.UTF_8);
            String call = exchange.getRequestMethod() + " " + path;

            if (call.equals("POST api/v1/accounts/login")) {
                AuthRequestModel login = JsonObjectConverter.fromJson(body, AuthRequestModel.class);
                boolean valid = accountName.equals(login.getAccountName()) && accountPassword.equals(login.getAccountPassword());
                respond(exchange, valid ? 200 : 401, valid ? issueToken(accountName) : null);
                return;
            }
            if (call.equals("POST api/v1/accounts/delegateLogin")) {
                DelegateAuthRequestModel login = JsonObjectConverter.fromJson(body, DelegateAuthRequestModel.class);
                boolean valid = accountName.equals(login.getDelegateAccountId())
                        && accountPassword.equals(login.getDelegateAccountSecret()) && login.getAccountId() != null;
                respond(exchange, valid ? 200 : 401, valid ? issueToken(login.getAccountId()) : null);
                return;
            }
            if (!path.matches("api/v[12]/(dars|archives)/.*")) {
                respond(exchange, 404, null);
                return;
            }
            String authorization = Objects.toString(exchange.getRequestHeaders().getFirst("Authorization"), "");
            if (!authorization.startsWith("Bearer ") || !tokens.containsKey(authorization.substring("Bearer ".length()))) {
                respond(exchange, 401, null);
                return;
            }
            serveLdar(exchange, call.replaceFirst("api/v[12]/", ""), body);
        } catch (IOException | RuntimeException ex) {
            respond(exchange, 400, null);
        }
    }

    private void serveLdar(HttpExchange exchange, String call, String body) throws IOException {
        if (call.equals("GET dars/requested")) {
            List<DarResponseModel> requested = dars.values().stream()
                    .filter(dar -> REQUESTED.equals(dar.getStatusTitle())).collect(Collectors.toList());
            respond(exchange, 200, requested);
        } else if (call.equals("GET dars/darId")) {
            String query = Objects.toString(exchange.getRequestURI().getQuery(), "");
            DarResponseModel dar = dars.get(query.replaceFirst("^darId=", ""));
            respond(exchange, dar == null ? 404 : 200, dar);
        } else if (call.equals("PUT dars/processing")) {
            DarProcessingModel processing = JsonObjectConverter.fromJson(body, DarProcessingModel.class);
            respond(exchange, updateStatus(processing.getDarId(), "processing", processing.getStateDescription()), null);
        } else if (call.equals("PUT dars/processed")) {
            DarProcessedModel processed = JsonObjectConverter.fromJson(body, DarProcessedModel.class);
            respond(exchange, updateStatus(processed.getDarId(), processed.getStatus(), processed.getStateDescription()), null);
        } else if (call.equals("POST archives/")) {
            CreateArchiveRequestModel request = JsonObjectConverter.fromJson(body, CreateArchiveRequestModel.class);
            DarResponseModel dar = dars.get(request.getDarId());
            if (dar != null) {
                ArchiveModel archive = new ArchiveModel();
                archive.setArchiveId(archiveIds.incrementAndGet());
                archive.setArchiveExpirationDate(ZonedDateTime.now().plusDays(30));
                dar.setArchive(archive);
            }
            respond(exchange, dar == null ? 404 : 201, null);
        } else {
            respond(exchange, 404, null);
        }
    }

    /**
     * Returns the status code to answer with: 404 for an unknown DAR.
     */
    private int updateStatus(String darId, String status, String stateDescription) {
        DarResponseModel dar = dars.get(darId);
        if (dar == null) {
            return 404;
        }
        dar.setStatusTitle(status);
        dar.setStateDescription(stateDescription);
        dar.setDarLastUpdateTime(ZonedDateTime.now());
        return 200;
    }

    private AuthResponseModel issueToken(String accountId) {
        AuthResponseModel auth = new AuthResponseModel();
        auth.setJwtToken(random.generateAndHexEncode(32));
        auth.setExpirationTimestamp(ZonedDateTime.now().plusHours(1));
        tokens.put(auth.getJwtToken(), accountId);
        return auth;
    }

    private static void respond(HttpExchange exchange, int status, Object body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
            return;
        }
        byte[] json = JsonObjectConverter.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, json.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(json);
        }
    }
}
