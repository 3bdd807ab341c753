/*
 * Input for a document update, where only the url is wrapped in an Optional and content and
 * language come back as stored.
 */
package co.talvinia.ldar.restmodel.legal;

import java.util.Optional;

import lombok.NoArgsConstructor;

@NoArgsConstructor
public class LegalDocumentUpdateModel {
    private String content;
    private String language;
    private String url;

    /**
     * A null or empty url maps to an empty Optional.
     */
    public Optional<String> getUrl(){
        return Optional.ofNullable(url).filter(s -> !s.isEmpty());
    }

    /**
     * Unlike getUrl, this may return null or an empty string, so callers must check for both.
     */
    public String getContent() {
        return content;
    }

    public String getLanguage() {
        return language;
    }
}
