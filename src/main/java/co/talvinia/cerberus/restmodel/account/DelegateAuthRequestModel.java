/*
 * Mutable request holder naming an account plus a delegate account id and secret, built with the
 * no-arg constructor and filled through setters.
 */
package co.talvinia.cerberus.restmodel.account;

public class DelegateAuthRequestModel {
    private String accountId;
    private String delegateAccountId;
    /**
     * No toString is declared, so the default Object form never prints this secret.
     */
    private String delegateAccountSecret;

    public DelegateAuthRequestModel() {
    }

    public String getAccountId() {
        return this.accountId;
    }

    public String getDelegateAccountId() {
        return this.delegateAccountId;
    }

    public String getDelegateAccountSecret() {
        return this.delegateAccountSecret;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setDelegateAccountId(String delegateAccountId) {
        this.delegateAccountId = delegateAccountId;
    }

    public void setDelegateAccountSecret(String delegateAccountSecret) {
        this.delegateAccountSecret = delegateAccountSecret;
    }
}
