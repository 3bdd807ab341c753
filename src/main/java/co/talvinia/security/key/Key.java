/*
 * Pairs raw key bytes with their KeySpec; Lombok @Data generates the accessors, equals, hashCode
 * and toString.
 */
package co.talvinia.security.key;

import com.google.common.collect.ComparisonChain;

import lombok.Data;

@Data
public class Key implements Comparable<Key> {
    private KeySpec keySpec;
    private byte[] key;

    private Key(KeySpec keySpec, byte[] key) {
        this.keySpec = keySpec;
        this.key = key;
    }

    /**
     * The only way to build a Key, because the constructor is private.
     */
    public static Key from(KeySpec keySpec, byte[] key) {
        return new Key(keySpec, key);
    }

    /**
     * Orders by KeySpec only, so two Keys with the same spec but different bytes compare as 0.
     */
    public int compareTo(Key other) {
        return ComparisonChain.start()
                .compare(keySpec, other.keySpec)
                .result();
    }
}
