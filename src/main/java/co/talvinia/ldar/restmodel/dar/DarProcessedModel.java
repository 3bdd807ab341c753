/*
 * Reports a dar's resulting status and state description, keyed by darId.
 */
package co.talvinia.ldar.restmodel.dar;

import lombok.Data;

@Data
public class DarProcessedModel {
    private String darId;
    private String status;
    private String stateDescription;
}
