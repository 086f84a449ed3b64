/*
 * Gson fills detail from the key of the same name; the class offers no getter.
 */
package app.model;

/**
 * A plain answer of the cloud carrying only a message.
 */
public class DetailResponse {
    private String detail;
}
