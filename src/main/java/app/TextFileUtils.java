/*
 * Appends one line of UTF-8 text to a file through Commons IO. The class is a static helper whose
 * only state is its logger, and write errors end in the log instead of reaching the caller.
 */
package app;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Appends lines to the text files a mission writes as it flies (its GPX track).
 */
public final class TextFileUtils {
    private static final Logger LOG = LoggerFactory.getLogger(TextFileUtils.class);

    private TextFileUtils() {
    }

    /**
     * Appends the text and a line break to the file, creating it if needed; a failed write is
     * logged, so the flight goes on without it.
     */
    public static void append(String text, File file) {
        try {
            // The true flag appends instead of overwriting, and each call adds exactly one
            // newline.
            FileUtils.write(file, text + "\n", StandardCharsets.UTF_8, true);
        } catch (IOException e) {
            LOG.error("Cannot append to {}", file, e);
        }
    }
}
