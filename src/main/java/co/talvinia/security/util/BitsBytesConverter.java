/*
 * Converts a non-negative byte count to a bit count by multiplying by eight.
 */
package co.talvinia.security.util;

public class BitsBytesConverter {
    private static final int BITS_TO_BYTES_SHIFT = 3;

    private BitsBytesConverter(){}

    public static int bytesToBits(int units){
        if(units < 0) {
            throw new IllegalArgumentException();
        }
        // Shifting left by 3 multiplies by 8, so 16 bytes give 128 bits; counts above 268435455
        // overflow int.
        return units << BITS_TO_BYTES_SHIFT;
    }

}
