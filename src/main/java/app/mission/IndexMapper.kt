package app.mission

import io.reactivex.functions.Function

/**
 * Maps an item to its index in the parent's items.
 */
class IndexMapper(private val owner: LastIndexOwner) : Function<Any, Any> {
    override fun apply(t: Any): Any {
        // This returns -1 when the value is not in the items.
        return owner.parent.items.indexOf(t as Int)
    }
}
