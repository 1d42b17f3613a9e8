/*
 * Checked exception that carries only a message string.
 */
package com.elnevia.sharingsettings.exceptions;

public class AnalyticsCallbackException extends Exception {
    public AnalyticsCallbackException(String s) {
        super(s);
    }
}
