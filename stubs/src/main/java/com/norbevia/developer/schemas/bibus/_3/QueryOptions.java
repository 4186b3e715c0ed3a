/* Stand-in for the Norbevia BI server SDK (bibus): only the members that the skin tool calls. */
package com.norbevia.developer.schemas.bibus._3;

import java.io.Serializable;

/** Options of a query: the properties to answer for the objects that a reference points to. */
public class QueryOptions implements Serializable {

    private RefProp[] refProps;

    public RefProp[] getRefProps() {
        return refProps;
    }

    public void setRefProps(RefProp[] refProps) {
        this.refProps = refProps;
    }
}
