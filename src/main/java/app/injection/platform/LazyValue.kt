package app.injection.platform

import kotlin.reflect.KProperty

/**
 * Lazy delegate that runs the initializer again whenever it returned null, so only non-null
 * results are cached.
 */
class LazyValue<T>(private val initializer: () -> T) {
    private var value: T? = null

    operator fun getValue(obj: Any?, prop: KProperty<*>): T {
        if (value == null) {
            value = initializer()
        }
        return value!!
    }

    /** Replaces the value; a null one is built again on the next read. */
    operator fun setValue(obj: Any?, prop: KProperty<*>, newValue: T) {
        value = newValue
    }
}
