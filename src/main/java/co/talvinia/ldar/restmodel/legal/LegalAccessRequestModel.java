/*
 * Carries one user's yes-or-no answer to a single legal document, with Lombok generating accessors
 * and both constructors.
 */
package co.talvinia.ldar.restmodel.legal;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class LegalAccessRequestModel {
    private Long legalDocumentId;
    private Boolean agreed;
}
