/*
 * Serializes a model with two file names and deserializes it again; the result must equal the
 * original, so provider, bucket and the order of the list all survive.
 */
package co.talvinia.ldar.restmodel.archive;

import java.io.IOException;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ArchiveStorageModelTest {

    @Test
    void serializesAndDeserializesBack() throws IOException {
        ArchiveStorageModel model = new ArchiveStorageModel();
        model.setCloudProvider("aws");
        model.setBucketName("dar-archives");
        model.setFileNames(Arrays.asList("part-1.zip", "part-2.zip"));

        assertEquals(model, ArchiveStorageModel.deserialize(ArchiveStorageModel.serialize(model)));
    }
}
