/*
 * Names a cloud provider, a bucket and file names, and converts itself to and from a JSON string
 * with Jackson.
 */
package co.talvinia.ldar.restmodel.archive;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import lombok.Data;

import java.io.IOException;
import java.util.List;

@Data
public class ArchiveStorageModel {
    private String cloudProvider;
    private String bucketName;
    private List<String> fileNames;

    /**
     * Builds a new ObjectMapper on each call; malformed JSON or an unknown property raises an
     * exception under Jackson's defaults.
     */
    public static ArchiveStorageModel deserialize(String archiveStorageString) throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        mapper.registerModule(new JavaTimeModule());
        // Dates would be written as ISO-8601 text instead of numeric timestamps; serialize sets up
        // its mapper the same way so both directions match.
        mapper.disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);
        return mapper.readValue(archiveStorageString, ArchiveStorageModel.class);
    }

    public static String serialize(ArchiveStorageModel archiveStorageModel) throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        mapper.registerModule(new JavaTimeModule());
        mapper.disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);
        return mapper.writeValueAsString(archiveStorageModel);
    }
}
