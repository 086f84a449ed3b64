/*
 * Wraps a possibly null value, counted as present whenever non-null.
 */
package app.logging

class Optional<T> (val value : T? = null) {

    fun isPresent() : Boolean {
        return value != null
    }
}
