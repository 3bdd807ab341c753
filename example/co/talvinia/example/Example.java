/*
 * Uses the library as a caller would: logs in to the LDAR and Cerberus services (both on one host
 * and port), moves the first requested DAR to completed, creates its archive and prints it, then
 * encrypts values with the security part.
 *
 * Arguments: <schema> <host> <port> <service account name> <service account password>
 */
package co.talvinia.example;

import co.talvinia.ldar.restmodel.archive.ArchiveStorageModel;
import co.talvinia.ldar.restmodel.dar.DarResponseModel;
import co.talvinia.sdk.ldar.LdarSdk;
import co.talvinia.sdk.ldar.client.LdarClient;
import co.talvinia.sdk.ldar.util.LdarModelBuilder;
import co.talvinia.security.crypto.AesGcmHandlerV1;
import co.talvinia.security.crypto.primitive.PrimitiveDecryptor;
import co.talvinia.security.crypto.primitive.PrimitiveEncryptor;
import co.talvinia.security.key.Key;
import co.talvinia.security.key.KeySpec;
import co.talvinia.security.properties.PropertyCryptor;
import co.talvinia.security.random.RandomGenerator;

import com.google.common.io.BaseEncoding;

import java.util.Collections;
import java.util.List;

public class Example {

    public static void main(String[] args) throws Exception {
        // One port serves both services, so it is parsed once; fewer than five arguments or a
        // non-numeric port ends the run here with an exception.
        int port = Integer.parseInt(args[2]);
        LdarClient client = LdarSdk.builder()
                .schema(args[0])
                .ldarHost(args[1])
                .ldarPort(port)
                .authHost(args[1])
                .authPort(port)
                .serviceName(args[3])
                .servicePassword(args[4])
                .build();

        // Logs in up front, although the client also logs in by itself when a call is refused.
        client.authenticate();
        List<DarResponseModel> dars = client.getRequestedDars();
        System.out.println("Requested DARs: " + dars);
        // Nothing to process when no DAR is waiting.
        if (dars.isEmpty()) {
            return;
        }

        String darId = dars.get(0).getDarId();
        // Only the first requested DAR is handled: it is marked processing, then processed with
        // the status completed.
        client.processingDataAccessRequest(LdarModelBuilder.buildDarProcessingModel(darId, "Collecting data"));
        client.processedDataAccessRequest(LdarModelBuilder.buildDarProcessedModel(darId, "completed", "Archive ready"));
        ArchiveStorageModel storage = new ArchiveStorageModel();
        storage.setCloudProvider("aws");
        storage.setBucketName("dar-archives");
        // The archive file is named after the DAR, so dar-1001 gives dar-1001.zip.
        storage.setFileNames(Collections.singletonList(darId + ".zip"));
        client.createArchive(LdarModelBuilder.buildCreateArchiveRequestModel(darId, storage,
                LdarModelBuilder.buildUserContact("user@example.com", "+15550100")));
        System.out.println("DAR after processing: " + client.getDataAccessRequestByDarId(darId));

        AesGcmHandlerV1 handler = new AesGcmHandlerV1();
        // The 32-byte key is random on each run, so the printed ciphertext can be decrypted only
        // within this run.
        Key key = Key.from(new KeySpec("dar", 1), new RandomGenerator().generate(32));
        byte[] encryptedId = new PrimitiveEncryptor(handler).encrypt(darId, key);
        // The ciphertext is raw bytes, so it is Base64-encoded for printing.
        System.out.println("Encrypted DAR id: " + BaseEncoding.base64().encode(encryptedId));
        System.out.println("Decrypted DAR id: " + new PrimitiveDecryptor(handler).decryptToString(encryptedId, key));

        // Takes a password instead of a Key, and decrypting needs the same password.
        String property = PropertyCryptor.encrypt("db-password", "master-password");
        System.out.println("Encrypted property: " + property);
        System.out.println("Decrypted property: " + PropertyCryptor.decrypt(property, "master-password"));
    }
}
