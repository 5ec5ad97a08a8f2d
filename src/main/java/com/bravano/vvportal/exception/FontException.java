package com.bravano.vvportal.exception;

/**
 * A font that could not be installed.
 */
public class FontException extends Exception {

    /**
     * Only a message is kept; no cause is attached.
     */
    public FontException(String message) {
        super(message);
    }
}
