/*
 * Declares an execute entry point taking a TakeOffItemsComponent.
 */
package app.di

import app.takeoff.TakeOffItemsComponent

interface ExecutorComponent {
	fun execute(takeOffItemsComponent: TakeOffItemsComponent)
}
