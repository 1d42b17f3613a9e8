/*
 * Checked exception that carries only a message string.
 */
package com.elnevia.sharingsettings.exceptions;

public class ThreeWordAddressProviderException extends Exception {
    public ThreeWordAddressProviderException(String s) {
        super(s);
    }
}
