/*
 * Mutable bean holding an email and a phone number, both null until set, with a no-argument
 * constructor and plain getters and setters.
 */
package co.talvinia.cerberus.restmodel.contact;

public class ContactCreateModel {
    private String email;
    private String phoneNumber;

    public ContactCreateModel() {
    }

    public String getEmail() {
        return this.email;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
