/*
 * Summary row for one registry that carries counts rather than the documents themselves.
 */
package co.talvinia.ldar.restmodel.legal;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class LegalDocumentRegistriesModel {
    private Long documentRegistryId;
    private String title;
    private String documentRegistryType;
    /**
     * Short limits both counts to 32767.
     */
    private Short publishedCounts;
    private Short totalCounts;
}
