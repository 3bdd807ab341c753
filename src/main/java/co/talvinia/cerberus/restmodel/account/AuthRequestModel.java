package co.talvinia.cerberus.restmodel.account;

/**
 * Login request with the account's name and password; both stay null unless set.
 */
public class AuthRequestModel {
    private String accountName;
    private String accountPassword;

    public AuthRequestModel() {
    }

    public String getAccountName() {
        return this.accountName;
    }

    public String getAccountPassword() {
        return this.accountPassword;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setAccountPassword(String accountPassword) {
        this.accountPassword = accountPassword;
    }
}
