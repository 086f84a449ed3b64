package a0.b.o0

import a0.b.j0.BiFunction

/**
 * Combines two values into a [Pair].
 */
object d : BiFunction<Any, Any, Pair<Any, Any>> {

  /**
   * Keeps argument order: t1 becomes first, t2 becomes second.
   */
  override fun apply(t1: Any, t2: Any): Pair<Any, Any> = Pair(t1, t2)
}
