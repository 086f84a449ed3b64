package b0.v

/**
 * Maps a range of [c] to its substring.
 */
class h(@JvmField val c: CharSequence) : (IntRange) -> String {
    /**
     * Throws IndexOutOfBoundsException when the range falls outside the bounds of c.
     */
    override fun invoke(it: IntRange): String = c.substring(it)
}
