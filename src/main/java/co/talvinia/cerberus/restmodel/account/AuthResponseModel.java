/*
 * Lombok @Data generates accessors, equals, hashCode and toString for the token and expiry.
 */
package co.talvinia.cerberus.restmodel.account;

import lombok.Data;

import java.time.ZonedDateTime;

@Data
public class AuthResponseModel {
    private String jwtToken;
    private ZonedDateTime expirationTimestamp;
}
