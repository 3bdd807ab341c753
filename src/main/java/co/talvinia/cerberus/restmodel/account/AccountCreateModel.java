/*
 * Mutable holder of what account creation needs: a name, a password, a domain and role reference,
 * an account type and a list of contacts. It is built with the no-arg constructor and filled
 * through setters, and nothing checks the values, so every getter can return null.
 */
package co.talvinia.cerberus.restmodel.account;

import co.talvinia.cerberus.restmodel.contact.ContactCreateModel;

import java.util.List;

public class AccountCreateModel {
    private String name;
    private String password;
    private String domainId;
    private Short accountTypeId;
    private Integer roleId;
    /**
     * The list reference is stored and returned as is, so a caller's later changes to it show
     * through this model.
     */
    private List<ContactCreateModel> contacts;

    public AccountCreateModel() {
    }

    public String getName() {
        return this.name;
    }

    public String getPassword() {
        return this.password;
    }

    public String getDomainId() {
        return this.domainId;
    }

    public Short getAccountTypeId() {
        return this.accountTypeId;
    }

    public Integer getRoleId() {
        return this.roleId;
    }

    public List<ContactCreateModel> getContacts() {
        return this.contacts;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setDomainId(String domainId) {
        this.domainId = domainId;
    }

    public void setAccountTypeId(Short accountTypeId) {
        this.accountTypeId = accountTypeId;
    }

    public void setRoleId(Integer roleId) {
        this.roleId = roleId;
    }

    public void setContacts(List<ContactCreateModel> contacts) {
        this.contacts = contacts;
    }

}
