/*
 * Declares an injection entry point for a DroneCommandFactory.
 */
package app.di

import app.control.DroneCommandFactory

interface TakeOffComponent {
	fun inject(handler: DroneCommandFactory)
}
