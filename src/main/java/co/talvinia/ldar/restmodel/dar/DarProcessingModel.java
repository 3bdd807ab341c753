/*
 * Reports a dar's current state description; unlike the processed model, it has no status.
 */
package co.talvinia.ldar.restmodel.dar;

import lombok.Data;

@Data
public class DarProcessingModel {
    private String darId;
    private String stateDescription;
}
