/*
 * Input for a registry update in which each field may be left out.
 */
package co.talvinia.ldar.restmodel.legal;

import java.util.Optional;

import lombok.NoArgsConstructor;

@NoArgsConstructor
public class LegalDocumentRegistryUpdateModel {
    private String title;
    private String documentType;

    /**
     * Null and empty strings both give an empty Optional, so callers cannot tell a missing title
     * from an empty one.
     */
    public Optional<String> getTitle(){
        return Optional.ofNullable(title).filter(s -> !s.isEmpty());
    }
    public Optional<String> getDocumentType(){
        return Optional.ofNullable(documentType).filter(s -> !s.isEmpty());
    }
}
