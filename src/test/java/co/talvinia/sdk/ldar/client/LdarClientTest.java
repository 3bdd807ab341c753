/*
 * Runs LdarClient against an in-process LdarStubServer, which plays both the LDAR and the login
 * service on one free port over plain HTTP and holds the DARs of stubs/dars.json. startStub makes
 * a fresh stub for each test and stopStub shuts it down, so status changes made by one test never
 * reach another. The client helpers send LDAR calls to that stub and let a test send logins
 * elsewhere, which is how the token-refusal case is built. The tests cover logins, reads, status
 * changes, archive creation, re-login after a refusal and URL building.
 */
package co.talvinia.sdk.ldar.client;

import co.talvinia.ldar.restmodel.archive.ArchiveStorageModel;
import co.talvinia.ldar.restmodel.dar.DarResponseModel;
import co.talvinia.sdk.ldar.LdarSdk;
import co.talvinia.sdk.ldar.util.LdarModelBuilder;
import co.talvinia.sdk.restapi.exception.RemoteServiceException;
import co.talvinia.stub.LdarStubServer;

import java.time.ZonedDateTime;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

class LdarClientTest {
    private static final String SERVICE_NAME = "ldar-service";
    private static final String SERVICE_PASSWORD = "service-secret";

    private LdarStubServer stub;

    @BeforeEach
    void startStub() throws Exception {
        // Port 0 lets the system pick a free port, which getPort reads back; the two nulls mean no
        // keystore, so the stub serves plain HTTP.
        stub = new LdarStubServer(0, SERVICE_NAME, SERVICE_PASSWORD, "stubs/dars.json", null, null);
    }

    @AfterEach
    void stopStub() {
        stub.stop();
    }

    /**
     * Sends logins and LDAR calls to the same stub.
     */
    private LdarClient client(String password) {
        return client(stub.getPort(), password);
    }

    /**
     * LDAR calls always go to the main stub; only the login port varies.
     */
    private LdarClient client(int authPort, String password) {
        return LdarSdk.builder()
                .schema("http")
                .ldarHost("localhost")
                .ldarPort(stub.getPort())
                .authHost("localhost")
                .authPort(authPort)
                .serviceName(SERVICE_NAME)
                .servicePassword(password)
                .build();
    }

    private static List<String> ids(List<DarResponseModel> dars) {
        return dars.stream().map(DarResponseModel::getDarId).collect(Collectors.toList());
    }

    @Test
    void authenticatesTheServiceAccount() throws RemoteServiceException {
        // A correct password must give a non-empty result; a wrong one makes the stub answer 401,
        // which the client must turn into RemoteServiceException.
        assertFalse(client(SERVICE_PASSWORD).authenticate().isEmpty());
        assertThrows(RemoteServiceException.class, () -> client("wrong").authenticate());
    }

    @Test
    void authenticatesForAUser() throws RemoteServiceException {
        // The stub's delegated login checks the service account's name and password and requires a
        // user id, here user-7.
        assertFalse(client(SERVICE_PASSWORD).authenticateForUser("user-7").isEmpty());
    }

    @Test
    void readsDars() throws RemoteServiceException {
        LdarClient client = client(SERVICE_PASSWORD);
        client.authenticate();

        // Only DARs whose status is requested come back, in the order of the JSON file, because
        // the stub keeps them in a LinkedHashMap.
        assertEquals(Arrays.asList("dar-1001", "dar-1002"), ids(client.getRequestedDars()));

        DarResponseModel dar = client.getDataAccessRequestByDarId("dar-1001");
        assertEquals("requested", dar.getStatusTitle());
        assertEquals(Arrays.asList(1, 2), dar.getProducts().stream().map(p -> p.getProductId()).collect(Collectors.toList()));
        // Compared as instants, so a change in how the zone is represented after the JSON round
        // trip does not fail the test.
        assertEquals(ZonedDateTime.parse("2026-11-02T09:15:00Z").toInstant(), dar.getDarCreationTime().toInstant());
        // dar-404 is not in the file, so the stub answers 404.
        assertThrows(RemoteServiceException.class, () -> client.getDataAccessRequestByDarId("dar-404"));
    }

    @Test
    void movesADarToProcessed() throws RemoteServiceException {
        LdarClient client = client(SERVICE_PASSWORD);
        client.authenticate();

        client.processingDataAccessRequest(LdarModelBuilder.buildDarProcessingModel("dar-1001", "Collecting data"));
        assertEquals("processing", client.getDataAccessRequestByDarId("dar-1001").getStatusTitle());

        client.processedDataAccessRequest(LdarModelBuilder.buildDarProcessedModel("dar-1001", "completed", "Archive ready"));
        DarResponseModel dar = client.getDataAccessRequestByDarId("dar-1001");
        assertEquals("completed", dar.getStatusTitle());
        assertEquals("Archive ready", dar.getStateDescription());
        // Once its status is no longer requested, dar-1001 drops out of the requested list and
        // only dar-1002 is left.
        assertEquals(Arrays.asList("dar-1002"), ids(client.getRequestedDars()));
    }

    @Test
    void createsAnArchive() throws RemoteServiceException {
        LdarClient client = client(SERVICE_PASSWORD);
        client.authenticate();
        ArchiveStorageModel storage = new ArchiveStorageModel();
        storage.setCloudProvider("aws");
        storage.setBucketName("dar-archives");
        storage.setFileNames(Arrays.asList("dar-1002.zip"));

        client.createArchive(LdarModelBuilder.buildCreateArchiveRequestModel("dar-1002", storage,
                LdarModelBuilder.buildUserContact("user@example.com", "+15550100")));
        // The stub assigns archive ids from a counter, so any non-null id shows that the request
        // reached dar-1002.
        assertNotNull(client.getDataAccessRequestByDarId("dar-1002").getArchive().getArchiveId());
        // An unknown DAR gives 404; the null contact shows that the request builder accepts no
        // contact.
        assertThrows(RemoteServiceException.class, () -> client.createArchive(
                LdarModelBuilder.buildCreateArchiveRequestModel("dar-404", storage, null)));
    }

    @Test
    void logsInByItselfWhenACallIsRefused() throws RemoteServiceException {
        // There is no authenticate call here: the stub refuses the first call with 401, so getting
        // both DARs shows that the client logged in and repeated the call by itself.
        assertEquals(2, client(SERVICE_PASSWORD).getRequestedDars().size());
    }

    @Test
    void failsWithRemoteServiceExceptionWhenTheRefreshedTokenIsRefusedAgain() throws Exception {
        // A second stub used only for logins: its tokens are unknown to the main stub, which
        // therefore refuses every LDAR call even after the client logs in again.
        LdarStubServer authOnly = new LdarStubServer(0, SERVICE_NAME, SERVICE_PASSWORD, "stubs/dars.json", null, null);
        try {
            LdarClient client = client(authOnly.getPort(), SERVICE_PASSWORD);
            // Reading, updating a status and creating an archive must each give up with
            // RemoteServiceException.
            assertThrows(RemoteServiceException.class, client::getRequestedDars);
            assertThrows(RemoteServiceException.class, () -> client.processingDataAccessRequest(
                    LdarModelBuilder.buildDarProcessingModel("dar-1001", "Collecting data")));
            assertThrows(RemoteServiceException.class, () -> client.createArchive(
                    LdarModelBuilder.buildCreateArchiveRequestModel("dar-1002", null, null)));
        } finally {
            // Stopped in finally, so the extra server's port is freed even when an assertion
            // fails.
            authOnly.stop();
        }
    }

    @Test
    void buildsProxiedHttpsAndVersionedUrls() {
        // Only URLs are built here, so the builder gets no service account.
        LdarClient https = LdarSdk.builder().schema("https").ldarHost("ldar.local").ldarPort(8443).authHost("ldar.local").build();
        // With https the paths gain the proxy-ldar/ prefix and use api/v2 by default.
        assertEquals("https://ldar.local:8443/proxy-ldar/api/v2/dars/requested", https.getDataAccessRequestedUrl().toString());
        assertEquals("https://ldar.local:8443/proxy-ldar/api/v2/archives/", https.createArchiveStorageDataUrl().toString());

        // v1() without a schema gives http, no proxy prefix and api/v1 paths.
        LdarClient v1 = LdarSdk.builder().v1().ldarHost("localhost").ldarPort(8080).authHost("localhost").build();
        assertEquals("http://localhost:8080/api/v1/dars/processing", v1.processingDataAccessRequestUrl().toString());
    }
}
