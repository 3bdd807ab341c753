/*
 * Lombok supplies accessors, equals, hashCode and both constructors; consentRequired defaults to
 * false, the other fields to null.
 */
package co.talvinia.ldar.restmodel.legal;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class LegalDocumentModel {
    private Long legalDocumentId;
    private String language;
    private Short version;
    private String content;
    private String url;
    private boolean consentRequired;
}
