/*
 * Ways to reach the user a dar or archive belongs to.
 */
package co.talvinia.ldar.restmodel.messaging;

import lombok.Data;

@Data
public class UserContact {
    private String email;
    private String phoneNumber;
}
