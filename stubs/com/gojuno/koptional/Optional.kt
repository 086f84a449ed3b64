/*
 * Stand-in for koptional (com.gojuno.koptional:koptional, Apache-2.0): no registry reachable from this
 * build serves it (it was published on JCenter/JitPack only; `mvn dependency:get
 * -Dartifact=com.gojuno.koptional:koptional:1.7.0` reports it missing). Written in Kotlin, like the
 * library, because the Kotlin callers use `None` as an object value.
 *
 * Holds only what the tree calls: the Optional sealed type with Some and None, toNullable(), and
 * toOptional() (the top-level extension, `OptionalKt.toOptional(x)` from Java, and the
 * `Optional.toOptional(x)` static). One difference from the library: T has no `: Any` bound,
 * because app/takeoff/PhotoReadyMapper.kt writes `Optional<ThermalControl?>`.
 */
package com.gojuno.koptional

sealed class Optional<out T> {

    /** The wrapped value for [Some], null for [None]. */
    fun toNullable(): T? = when (this) {
        is Some -> value
        is None -> null
    }

    companion object {
        /** Java entry point: wraps [t] into [Some], or returns [None] for null. */
        @JvmStatic
        fun <T : Any> toOptional(t: T?): Optional<T> = t.toOptional()
    }
}

data class Some<out T>(val value: T) : Optional<T>() {
    override fun toString() = "Some($value)"
}

object None : Optional<Nothing>() {
    override fun toString() = "None"
}

/** Wraps this value into [Some], or returns [None] when it is null. */
@Suppress("NOTHING_TO_INLINE")
inline fun <T : Any> T?.toOptional(): Optional<T> = if (this == null) None else Some(this)
