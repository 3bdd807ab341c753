/*
 * Lombok @Data holder pairing a userId and darId with named pre-signed links and an expiration.
 */
package co.talvinia.ldar.restmodel.archive;

import lombok.Data;

import java.time.ZonedDateTime;
import java.util.Map;

@Data
public class ArchiveAccessDataResponseModel {
    private String userId;
    private String darId;
    private Map<String, String> preSignedLinks;
    private ZonedDateTime expiration;
}
