/*
 * Lombok @Data holder describing one archive by id, size, type and expiration date.
 */
package co.talvinia.ldar.restmodel.archive;

import lombok.Data;

import java.time.ZonedDateTime;

@Data
public class ArchiveModel {
    private Long archiveId;
    private String archiveSize;
    private String archiveType;
    private ZonedDateTime archiveExpirationDate;
}
