/*
 * Immutable pair of old and new password, set once through the constructor and read through
 * getters.
 */
package co.talvinia.cerberus.restmodel.account;

import java.beans.ConstructorProperties;

public class AccountPasswordUpdateModel {
    private String passwordOld;
    private String passwordNew;

    /**
     * Names the constructor parameters so a binder that reads this annotation can create instances
     * without setters.
     */
    @ConstructorProperties({"passwordOld", "passwordNew"})
    public AccountPasswordUpdateModel(String passwordOld, String passwordNew) {
        this.passwordOld = passwordOld;
        this.passwordNew = passwordNew;
    }

    public String getPasswordOld() {
        return this.passwordOld;
    }

    public String getPasswordNew() {
        return this.passwordNew;
    }

}
