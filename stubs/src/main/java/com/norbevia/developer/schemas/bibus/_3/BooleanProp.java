/* Stand-in for the Norbevia BI server SDK (bibus): only the members that the skin tool calls. */
package com.norbevia.developer.schemas.bibus._3;

import java.io.Serializable;

/** A property whose value is a boolean. */
public class BooleanProp implements Serializable {

    private boolean value;

    public boolean isValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }
}
