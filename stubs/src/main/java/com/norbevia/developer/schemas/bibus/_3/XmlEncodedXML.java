/* Stand-in for the Norbevia BI server SDK (bibus): only the members that the skin tool calls. */
package com.norbevia.developer.schemas.bibus._3;

import java.io.Serializable;

/** An XML document carried as its text. */
public class XmlEncodedXML implements Serializable {

    private String value;

    public void set_value(String value) {
        this.value = value;
    }

    public String toString() {
        return value;
    }
}
