/*
 * Full view of one registry, with its documents split into a current list and an archived list.
 */
package co.talvinia.ldar.restmodel.legal;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class LegalDocumentRegistryModel {

    private Long documentRegistryId;
    private String title;
    private String documentRegistryType;
    /**
     * Both lists stay null after the no-args constructor until set, so callers should not assume
     * they are empty lists.
     */
    private List<LegalDocumentModel> legalDocuments;
    private List<LegalDocumentModel> archivedLegalDocuments;
}
