/*
 * Lombok @Data holder tying a userId and darId to storage details and an expiration.
 */
package co.talvinia.ldar.restmodel.archive;

import lombok.Data;

import java.time.ZonedDateTime;

@Data
public class ArchiveStorageDataResponseModel {
    private String userId;
    private String darId;
    private ArchiveStorageModel archiveStorageModel;
    private ZonedDateTime expiration;
}
