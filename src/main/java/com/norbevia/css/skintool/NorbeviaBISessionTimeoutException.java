/*
 * Signals that a call to the BI service raised an Axis fault, and Console stops its command loop
 * when it catches this.
 */
package com.norbevia.css.skintool;

import java.util.Locale;

public class NorbeviaBISessionTimeoutException extends Exception {
    
    /**
     * Constructor for NorbeviaBISessionTimeoutException.
     */
    public NorbeviaBISessionTimeoutException() {
        super("");
    }

    /**
     * Constructor for NorbeviaBISessionTimeoutException.
     */
    public NorbeviaBISessionTimeoutException(String msg) {
        super(msg);
    }

    /* (non-Javadoc)
     * @see java.lang.Throwable#toString()
     */
    public String toString() {
        // Ignores the stored message and returns the English session-timeout text, which Console
        // prints.
        return MessagesManager.getInstance().getMessage(Locale.ENGLISH, "CMDLN_SESSION_TIMEOUT");
    }
}
