/*
 * Stand-in for koptional's RxJava 2 extensions (com.gojuno.koptional:koptional-rxjava2-extensions,
 * Apache-2.0), served by no registry reachable from this build, like koptional itself. Holds only
 * what the tree calls.
 */
package com.gojuno.koptional.rxjava2

import com.gojuno.koptional.Optional
import com.gojuno.koptional.Some
import io.reactivex.Observable

/** The values of the [Some]s; the Nones are dropped. */
fun <T : Any> Observable<out Optional<T>>.filterSome(): Observable<T> =
    filter { it is Some }.map { (it as Some).value }
