/*
 * Sets up logback appenders in one shared logger context. It creates a file appender with a
 * timestamped pattern encoder and a BufferingAppender that hands events to eventSink while the
 * file appender is unstarted and subscription is live. An AsyncAppender writes to the file
 * appender on its own thread. The constructor leaves the file appender unstarted. forwardEvent
 * passes an event into the async path.
 */
package app.log;

import ch.qos.logback.classic.AsyncAppender;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.Appender;
import ch.qos.logback.core.FileAppender;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.LoggerFactory;

/**
 * Pipeline of logging events: a buffering appender forwards events to an event relay
 * while the file appender is not started, and an async appender wraps the file appender.
 */
public class LogPipeline {

    /**
     * Serialized so that accept calls from several logging threads reach subscribers one at a
     * time.
     */
    public final com.jakewharton.rxrelay2.Relay<ILoggingEvent> eventSink = com.jakewharton.rxrelay2.PublishRelay.<ILoggingEvent>create()
            .toSerialized();
    public final List<ILoggingEvent> bufferedEvents = new ArrayList<>();
    public final Scheduler scheduler = Schedulers.io();

    public Appender<ILoggingEvent> bufferAppender;


    public AsyncAppender asyncAppender;

    /**
     * BufferingAppender drops events while this is null or disposed.
     */
    public Disposable subscription;
    public FileAppender<ILoggingEvent> fileAppender;

    public LogPipeline() {

        // initialize pipeline
        LoggerContext fileContext = (LoggerContext) LoggerFactory.getILoggerFactory();
        fileAppender = new FileAppender<>();
        fileAppender.setContext(fileContext);
        fileAppender.setName("file");

        PatternLayoutEncoder ple = new PatternLayoutEncoder();
        ple.setContext(fileContext);
        ple.setPattern("%d{yyyy-MM-dd HH:mm:ss.SSS} [%thread] %-5level %logger{36} - %msg%n");
        ple.start();

        fileAppender.setEncoder(ple);

        LoggerContext bufferContext = (LoggerContext) LoggerFactory.getILoggerFactory();
        bufferAppender = new BufferingAppender(this);
        bufferAppender.setContext(bufferContext);
        bufferAppender.setName("bufferer");
        // AppenderBase ignores events until the appender is started.
        bufferAppender.start();

        LoggerContext asyncContext = (LoggerContext) LoggerFactory.getILoggerFactory();
        asyncAppender = new AsyncAppender();
        asyncAppender.setContext(asyncContext);
        asyncAppender.setName("async");
        // The file appender must be attached before start, because AsyncAppender will not start
        // with no attached appenders.
        asyncAppender.addAppender(fileAppender);
        asyncAppender.start();

    }

    public void forwardEvent(ILoggingEvent e) {
        asyncAppender.doAppend(e);
    }

    /**
     * Disposes the current subscription, if any, so that the buffering appender
     * stops forwarding events.
     */
    public void disposeSubscription() {
        if (subscription != null) {
            subscription.dispose();
            subscription = null;
        }
    }
}
