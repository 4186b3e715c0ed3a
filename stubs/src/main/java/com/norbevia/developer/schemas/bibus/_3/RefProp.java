/* Stand-in for the Norbevia BI server SDK (bibus): only the members that the skin tool calls. */
package com.norbevia.developer.schemas.bibus._3;

import java.io.Serializable;

/** The properties to answer for the objects that the reference property refPropName points to. */
public class RefProp implements Serializable {

    private final PropEnum[] properties;

    private final PropEnum refPropName;

    public RefProp(PropEnum[] properties, PropEnum refPropName) {
        this.properties = properties;
        this.refPropName = refPropName;
    }

    public PropEnum[] getProperties() {
        return properties;
    }

    public PropEnum getRefPropName() {
        return refPropName;
    }
}
