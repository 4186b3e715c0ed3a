/* Stand-in for the Norbevia BI server SDK (bibus): only the members that the skin tool calls. */
package com.norbevia.developer.schemas.bibus._3;

import java.io.Serializable;

/** How the results of a query are sorted. */
public class Sort implements Serializable {

    private OrderEnum order;

    private PropEnum propName;

    public void setOrder(OrderEnum order) {
        this.order = order;
    }

    public void setPropName(PropEnum propName) {
        this.propName = propName;
    }
}
