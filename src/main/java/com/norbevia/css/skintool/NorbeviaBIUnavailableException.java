/*
 * Reports that the BI server could not be reached, and Console's main catches it from login and
 * prints it.
 */
package com.norbevia.css.skintool;

import java.util.Locale;

public class NorbeviaBIUnavailableException extends Exception {
    
    public NorbeviaBIUnavailableException(String msg) {
        super(msg);
    }

    /* (non-Javadoc)
     * @see java.lang.Throwable#toString()
     */
    public String toString() {
        // The English unable-to-connect text is followed directly by the detail message, with no
        // separator added.
        return MessagesManager.getInstance().getMessage(Locale.ENGLISH, "CMDLN_UNABLE_TO_CONNECT")
               + getMessage();
    }
}
