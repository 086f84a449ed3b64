/*
 * Gson fills registered by its field name; a missing key leaves the list null.
 */
package app.model;

import java.util.List;

/**
 * The cloud's answer to an input registration: the file keys it registered.
 */
public class InputRegistration {
    private List<String> registered;
}
