/*
 * Names a key by category and version and orders keys by category, then by version. Both
 * constructors reject a null or empty category and a non-positive version. The int constructor
 * also caps the version at 127 so it fits a positive byte.
 */
package co.talvinia.security.key;

import com.google.common.collect.ComparisonChain;

import lombok.Data;

import static com.google.common.base.Preconditions.checkArgument;

@Data
public class KeySpec implements Comparable<KeySpec> {
    private final String category;
    private final Byte version;

    public KeySpec(String category, int version) {
        checkArgument(category != null && category.length() != 0, "Invalid key category");
        // Caps the version at 127 because a cast would turn 128 into -128.
        checkArgument(version > 0 && version <= 127, "Invalid key version");

        this.category = category;
        // For the allowed range 1..127 the mask and cast leave the value unchanged, so 5 is stored
        // as 5.
        this.version = (byte) (version & 0xFF);
    }

    public KeySpec(String category, Byte version) {
        checkArgument(category != null && category.length() != 0, "Invalid key category");
        // Unboxing here makes a null version throw before the check runs. A Byte never exceeds
        // 127, so positivity is the only bound needed.
        checkArgument(version > 0, "Invalid key version");

        this.category = category;
        this.version = version;
    }

    /**
     * Compares the category strings in natural order first, then the versions; Key.compareTo
     * relies on this ordering.
     */
    public int compareTo(KeySpec other) {
        return ComparisonChain.start()
                .compare(category, other.category)
                .compare(version, other.version)
                .result();
    }
}
