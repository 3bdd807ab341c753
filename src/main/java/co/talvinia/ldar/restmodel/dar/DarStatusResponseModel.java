/*
 * Describes one dar status by id, title and description, with both an all-fields and an empty
 * constructor.
 */
package co.talvinia.ldar.restmodel.dar;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@NoArgsConstructor
@Data
public class DarStatusResponseModel {
    /**
     * Boxed Short, so an unset id stays null rather than 0.
     */
    private Short darStatusId;
    private String darStatusTitle;
    private String darStatusDescription;
}
