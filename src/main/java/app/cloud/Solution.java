/*
 * With one constant, every sign-up selects PRO.
 */
package app.cloud;

/**
 * The cloud product a new account signs up for.
 */
public enum Solution {
    PRO
}
