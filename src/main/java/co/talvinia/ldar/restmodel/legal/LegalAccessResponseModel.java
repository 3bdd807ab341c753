/*
 * Read-only view of one user's answer that pairs the user id with the full document model, set
 * once through the constructor.
 */
package co.talvinia.ldar.restmodel.legal;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class LegalAccessResponseModel {
    private String userId;
    private LegalDocumentModel legalDocumentModel;
    private Boolean agreed;
}
