/*
 * Enumerates four log severities: debug, error, info and warn.
 */
package app.log

enum class LogLevel {
    DEBUG, ERROR, INFO, WARN
}
