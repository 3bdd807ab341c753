/*
 * Accepts a string only if it is non-empty, decodes as standard Base64 and has a length divisible
 * by four; a decode failure yields false instead of an exception.
 */
package co.talvinia.security.util;

import com.google.common.io.BaseEncoding;

public class BaseEncoderValidator {

	public static boolean isValidBase64(String encoded) {
		if(encoded == null || encoded.length() == 0){
			return false;
		}

		try{
			BaseEncoding.base64().decode(encoded);
		}catch (IllegalArgumentException ex) {
			return false;
		}

		return validateLength(encoded);
	}

	private static boolean validateLength(String encoded) {
		// Length of string has to be multiple of 4
        return encoded.length() % 4 == 0;
	}

}
