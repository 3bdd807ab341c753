/*
 * Converts primitives, strings, date-times and enums to byte arrays and back. Numbers use
 * big-endian fixed widths, strings and enum names use UTF-8, and date-times are stored as epoch
 * milliseconds in a long. Each reader expects bytes produced by the matching toBytes overload.
 */
package co.talvinia.security.util;

import com.google.common.primitives.Ints;
import com.google.common.primitives.Longs;
import com.google.common.primitives.Shorts;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;

public class BytesConverter {

    public static byte[] toBytes(boolean data) {
        return new byte[]{(byte)(data ? 1 : 0)};
    }

    public static byte[] toBytes(short data) {
        return Shorts.toByteArray(data);
    }

    public static byte[] toBytes(int data) {
        return Ints.toByteArray(data);
    }

    public static byte[] toBytes(long data) {
        return Longs.toByteArray(data);
    }

    public static byte[] toBytes(float data) {
        return ByteBuffer.allocate(4).putFloat(data).array();
    }

    public static byte[] toBytes(double data) {

        return ByteBuffer.allocate(8).putDouble(data).array();
    }

    public static byte[] toBytes(String data) {
        return data.getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] toBytes(ZonedDateTime data) {
        // Only the instant is kept, so the zone and any precision below a millisecond are lost;
        // toZonedDateTime returns the same moment in UTC.
        return toBytes(data.toInstant().toEpochMilli());
    }

    public static byte[] toBytes(Enum data) {
        // Stores the constant's name rather than its ordinal, so toEnum can rebuild it with
        // Enum.valueOf.
        return data.name().getBytes(StandardCharsets.UTF_8);
    }

    public static boolean toBoolean(byte[] bytes) {
        // Reads only the first byte, and any non-zero value counts as true.
        return bytes[0] != 0;
    }

    public static short toShort(byte[] bytes) {
        return Shorts.fromByteArray(bytes);
    }

    public static int toInteger(byte[] bytes) {
        // Guava reads the first four bytes and throws IllegalArgumentException if the array is
        // shorter.
        return Ints.fromByteArray(bytes);
    }

    public static long toLong(byte[] bytes) {
        return Longs.fromByteArray(bytes);
    }

    public static float toFloat(byte[] bytes) {
        // ByteBuffer reads the first four bytes big-endian and throws BufferUnderflowException if
        // fewer are present.
        return ByteBuffer.wrap(bytes).getFloat();
    }

    public static double toDouble(byte[] bytes) {
        return ByteBuffer.wrap(bytes).getDouble();
    }

    public static String toString(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public static ZonedDateTime toZonedDateTime(byte[] bytes) {
        long epoch = toLong(bytes);
        return ZonedDateTime.ofInstant(Instant.ofEpochMilli(epoch), ZoneOffset.UTC);
    }

    public static <T extends Enum<T>> T toEnum(byte[] bytes, Class<T> clazz) {
        // Throws IllegalArgumentException when the decoded text is not a constant name of clazz.
        return Enum.valueOf(clazz, new String(bytes, StandardCharsets.UTF_8));
    }

}
