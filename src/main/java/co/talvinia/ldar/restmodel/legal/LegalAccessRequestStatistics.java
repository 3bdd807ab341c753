/*
 * Holds opted-in and opted-out counts for one document, with Lombok generating accessors and the
 * all-fields constructor.
 */
package co.talvinia.ldar.restmodel.legal;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class LegalAccessRequestStatistics {
    private Long legalDocumentId;
    private Long optedInCount;
    private Long optedOutCount;
}
