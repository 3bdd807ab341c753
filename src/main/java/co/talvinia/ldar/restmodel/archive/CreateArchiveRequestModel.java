/*
 * Carries the darId, user contact and storage settings needed to create an archive.
 */
package co.talvinia.ldar.restmodel.archive;

import co.talvinia.ldar.restmodel.messaging.UserContact;
import lombok.Data;

@Data
public class CreateArchiveRequestModel {
    private String darId;
    private UserContact userContact;
    private ArchiveStorageModel archiveStorageModel;
}
