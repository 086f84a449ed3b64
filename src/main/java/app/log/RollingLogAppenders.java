/*
 * Builds a rolling file appender with a timestamped pattern encoder, a fixed-window rolling policy
 * and a 2MB size trigger. It wraps that appender in an AsyncAppender and starts only the async
 * one. LogBootstrap adds the async appender to the root logger.
 */
package app.log;

import ch.qos.logback.classic.AsyncAppender;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.rolling.FixedWindowRollingPolicy;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.SizeBasedTriggeringPolicy;

import org.slf4j.LoggerFactory;

public class RollingLogAppenders {

    public RollingFileAppender<ILoggingEvent> rollingFileAppender;
    public AsyncAppender asyncAppender;

    public RollingLogAppenders() {
        LoggerContext fileContext = (LoggerContext) LoggerFactory.getILoggerFactory();
        rollingFileAppender = new RollingFileAppender<>();
        rollingFileAppender.setContext(fileContext);
        rollingFileAppender.setName("file");

        PatternLayoutEncoder ple = new PatternLayoutEncoder();
        ple.setContext(fileContext);
        ple.setPattern("%d{yyyy-MM-dd HH:mm:ss.SSS} [%thread] %-5level %logger{36} - %msg%n");
        ple.start();
        rollingFileAppender.setEncoder(ple);

        FixedWindowRollingPolicy fixedWindowRollingPolicy = new FixedWindowRollingPolicy();
        // A window of 1 to 2 keeps at most two rolled files beside the active one. On a further
        // roll, the file at index 2 is deleted.
        fixedWindowRollingPolicy.setMinIndex(1);
        fixedWindowRollingPolicy.setMaxIndex(2);
        // The policy takes the active file name from its parent appender, so this link must be
        // set.
        fixedWindowRollingPolicy.setParent(rollingFileAppender);
        fixedWindowRollingPolicy.setContext(fileContext);

        rollingFileAppender.setRollingPolicy(fixedWindowRollingPolicy);

        SizeBasedTriggeringPolicy<ILoggingEvent> triggeringPolicy
                = new SizeBasedTriggeringPolicy<>();
        triggeringPolicy.setMaxFileSize("2MB");

        rollingFileAppender.setTriggeringPolicy(triggeringPolicy);

        LoggerContext asyncContext = (LoggerContext) LoggerFactory.getILoggerFactory();
        asyncAppender = new AsyncAppender();
        asyncAppender.setContext(asyncContext);
        asyncAppender.setName("async");
        // Attached before start, because AsyncAppender will not start without an attached
        // appender.
        asyncAppender.addAppender(rollingFileAppender);

        asyncAppender.start();


    }

}
