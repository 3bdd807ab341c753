/*
 * Summary row for a dar: its id, user id, status title, and creation and update times as strings.
 */
package co.talvinia.ldar.restmodel.dar;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * Only the all-fields constructor exists, so arguments follow field order.
 */
@AllArgsConstructor
@Data
public class DueDarModel {
    private String darId;
    private String userId;
    private String statusTitle;
    private String darCreationTime;
    private String darLastUpdateTime;
}
