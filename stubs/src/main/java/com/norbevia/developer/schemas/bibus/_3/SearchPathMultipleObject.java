/* Stand-in for the Norbevia BI server SDK (bibus): only the members that the skin tool calls. */
package com.norbevia.developer.schemas.bibus._3;

import java.io.Serializable;

/** A search path that selects objects in the Content Manager. */
public class SearchPathMultipleObject implements Serializable {

    private final String value;

    public SearchPathMultipleObject(String value) {
        this.value = value;
    }

    public String get_value() {
        return value;
    }
}
