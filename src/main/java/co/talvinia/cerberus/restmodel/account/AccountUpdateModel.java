/*
 * Carries the fields for changing an account, including its id and a single contact.
 */
package co.talvinia.cerberus.restmodel.account;

import co.talvinia.cerberus.restmodel.contact.ContactModel;

public class AccountUpdateModel {
    private String accountId;
    private String name;
    private String domainId;
    private Integer roleId;
    private ContactModel contact;

    /**
     * Only getters are declared, so after this constructor the fields stay null unless filled by
     * reflective field access.
     */
    public AccountUpdateModel() {
    }

    public String getAccountId() {
        return this.accountId;
    }

    public String getName() {
        return this.name;
    }

    public String getDomainId() {
        return this.domainId;
    }

    public Integer getRoleId() {
        return this.roleId;
    }

    public ContactModel getContact() {
        return this.contact;
    }

}
