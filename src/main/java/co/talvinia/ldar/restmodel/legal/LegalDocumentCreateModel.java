/*
 * Immutable input for creating a document, since every field is final and set only by the
 * all-fields constructor.
 */
package co.talvinia.ldar.restmodel.legal;

import java.util.Optional;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class LegalDocumentCreateModel {
    private final String language;
    private final Short version;
    private final String content;
    private final String url;
    private final boolean consentRequired;

    /**
     * Replaces the Lombok getter so that both null and an empty string come back as an empty
     * Optional, and callers treat a blank url as absent.
     */
    public Optional<String> getUrl(){
        return Optional.ofNullable(url).filter(s -> !s.isEmpty());
    }
}
