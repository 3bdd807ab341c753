/*
 * Static helpers that create request and status models and fill them from the arguments in a
 * single call. Each method creates a new instance, calls the setters for its parameters and
 * returns it. Values are passed through unchecked, so nulls and empty strings are stored as given.
 * A UserContact from buildUserContact can be passed straight into buildCreateArchiveRequestModel.
 */
package co.talvinia.sdk.ldar.util;

import co.talvinia.ldar.restmodel.archive.ArchiveStorageModel;
import co.talvinia.ldar.restmodel.archive.CreateArchiveRequestModel;
import co.talvinia.ldar.restmodel.dar.DarProcessedModel;
import co.talvinia.ldar.restmodel.dar.DarProcessingModel;
import co.talvinia.ldar.restmodel.messaging.UserContact;

/**
 * There is no state and every method is static, so callers need no instance and calls share
 * nothing.
 */
public class LdarModelBuilder {

    /**
     * build DarProcessingModel
     * @param darId
     * @param stateDescription
     * @return
     */
    public static DarProcessingModel buildDarProcessingModel(String darId, String stateDescription) {

        DarProcessingModel darProcessingModel = new DarProcessingModel();
        darProcessingModel.setDarId(darId);
        darProcessingModel.setStateDescription(stateDescription);
        return darProcessingModel;
    }

    /**
     * build DarProcessedModel
     * @param darId
     * @param status
     * @param stateDescription
     * @return
     */
    public static DarProcessedModel buildDarProcessedModel(String darId, String status, String stateDescription) {

        // status is a free string here, and nothing ties it to a fixed set of values.
        DarProcessedModel darProcessedModel = new DarProcessedModel();
        darProcessedModel.setDarId(darId);
        darProcessedModel.setStatus(status);
        darProcessedModel.setStateDescription(stateDescription);
        return darProcessedModel;
    }

    /**
     * build CreateArchiveRequestModel
     * @param darId
     * @param archiveStorageModel
     * @return
     */
    public static CreateArchiveRequestModel buildCreateArchiveRequestModel(String darId, ArchiveStorageModel archiveStorageModel,
                                                                           UserContact userContact) {

        // The userContact parameter is missing from the Javadoc above, but it is set like the
        // other two; a null contact is stored as null.
        CreateArchiveRequestModel createArchiveRequestModel = new CreateArchiveRequestModel();
        createArchiveRequestModel.setDarId(darId);
        createArchiveRequestModel.setArchiveStorageModel(archiveStorageModel);
        createArchiveRequestModel.setUserContact(userContact);
        return createArchiveRequestModel;
    }

    /**
     * build UserContact
     * @param email
     * @param phoneNumber
     * @return
     */
    public static UserContact buildUserContact(String email, String phoneNumber) {

        // Either value may be null, so a caller can build a contact with only an email or only a
        // phone number.
        UserContact userContact = new UserContact();
        userContact.setEmail(email);
        userContact.setPhoneNumber(phoneNumber);
        return userContact;
    }

}
