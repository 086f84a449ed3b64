package app.di

/**
 * Gives access to the connection component
 */
interface ServiceComponent {
	/**
	 * The connection component this service gives access to.
	 */
	val connectionComponent: ConnectionComponent
}
