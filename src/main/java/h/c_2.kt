package h

/**
 * Each component should be in the range from 0 to 255, inclusive.
 */
class c_2(val c: Int, val d: Int, val e: Int) : Comparable<c_2> {
    val b: Int

    init {
        require(c in 0..255 && d in 0..255 && e in 0..255) {
            "Version components are out of range: $c.$d.$e"
        }

        // Packs the parts into one int, e.g. 1.3.61 gives 65536 + 768 + 61 = 66365. The range
        // check keeps the parts from overlapping.
        b = (c shl 16) + (d shl 8) + e
    }

    /**
     * Plain subtraction cannot overflow, since b is at most 16777215.
     */
    override fun compareTo(other: c_2): Int = b - other.b

    override fun equals(other: Any?): Boolean = (other as? c_2)?.b == b

    override fun hashCode(): Int = b

    override fun toString(): String = "$c.$d.$e"

    companion object {
        @JvmField
        val f = c_2(1, 3, 61)
    }
}
