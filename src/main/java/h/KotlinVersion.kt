/*
 * Holds a three-part version, checks each part when it is built, and packs the parts into one int.
 * Ordering, equality and hashing all use that int.
 */
package h

/**
 * Each component should be in the range from 0 to 255, inclusive.
 */
class KotlinVersion(val major: Int, val minor: Int, val patch: Int) : Comparable<KotlinVersion> {
    /**
     * Computed once in init from the checked parts.
     */
    val version: Int

    init {
        require(major in 0..255 && minor in 0..255 && patch in 0..255) {
            "Version components are out of range: $major.$minor.$patch"
        }

        // Packs the parts into one int, e.g. 1.3.61 gives 65536 + 768 + 61 = 66365. The range
        // check keeps the parts from overlapping.
        version = (major shl 16) + (minor shl 8) + patch
    }

    /**
     * Plain subtraction cannot overflow, since version is at most 16777215.
     */
    override fun compareTo(other: KotlinVersion): Int = version - other.version

    /**
     * A non-KotlinVersion or null gives null from the safe cast, and null never equals an Int, so
     * the result is false.
     */
    override fun equals(other: Any?): Boolean = (other as? KotlinVersion)?.version == version

    /**
     * Uses the same packed int as equals, so equal versions hash alike.
     */
    override fun hashCode(): Int = version

    override fun toString(): String = "$major.$minor.$patch"

    companion object {
        /**
         * Makes CURRENT a static field, so Java code reads it as KotlinVersion.CURRENT.
         */
        @JvmField
        val CURRENT = KotlinVersion(1, 3, 61)
    }
}
