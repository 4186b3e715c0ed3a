/* Stand-in for the Norbevia BI server SDK (bibus): only the members that the skin tool calls. */
package com.norbevia.developer.schemas.bibus._3;

import java.io.Serializable;

/** A property whose value is a list of objects, such as a reference to other objects. */
public class BaseClassArrayProp implements Serializable {

    private BaseClass[] value;

    public BaseClass[] getValue() {
        return value;
    }

    public void setValue(BaseClass[] value) {
        this.value = value;
    }
}
