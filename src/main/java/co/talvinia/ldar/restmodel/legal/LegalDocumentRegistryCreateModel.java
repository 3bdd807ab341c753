/*
 * Holds the title and type for a new registry, with getters but no setters.
 */
package co.talvinia.ldar.restmodel.legal;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;

@Getter
@AllArgsConstructor
@NoArgsConstructor
public class LegalDocumentRegistryCreateModel {
    private String title;
    private String documentType;
}
