package app.log;

import ch.qos.logback.classic.Logger;

import org.slf4j.LoggerFactory;

/**
 * Attaches the rolling file appenders to the root logger.
 */
public class LogBootstrap {

    /**
     * Never assigned here; callers must set it themselves.
     */
    public static LogBootstrap instance;

    public RollingLogAppenders rollingAppenders = new RollingLogAppenders();

    public LogBootstrap() {
        // Every event reaching the root logger goes through the async appender to the rolling
        // file, so this constructor should run once per process to avoid duplicate output.
        getRootLogger().addAppender(rollingAppenders.asyncAppender);
    }

    /**
     * @return the root logger.
     */
    public ch.qos.logback.classic.Logger getRootLogger() {
        return (ch.qos.logback.classic.Logger) LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME);
    }
}
