/*
 * Request body that names the chosen product ids, the archive type and size, and the user contact.
 */
package co.talvinia.ldar.restmodel.dar;

import co.talvinia.ldar.restmodel.messaging.UserContact;
import lombok.Data;

import java.util.Set;

@Data
public class DarRequestModel {
    private Set<Integer> productIds;
    /**
     * Primitive shorts read as 0 when unset.
     */
    private short archiveTypeId;
    private short archiveSizeId;
    private UserContact userContact;
}
