/* Stand-in for the Norbevia BI server SDK (bibus): only the members that the skin tool calls. */
package com.norbevia.developer.schemas.bibus._3;

import java.io.Serializable;

/** An object of the Content Manager. */
public class BaseClass implements Serializable {

    private TokenProp defaultName;

    private StringProp searchPath;

    public TokenProp getDefaultName() {
        return defaultName;
    }

    public void setDefaultName(TokenProp defaultName) {
        this.defaultName = defaultName;
    }

    public StringProp getSearchPath() {
        return searchPath;
    }

    public void setSearchPath(StringProp searchPath) {
        this.searchPath = searchPath;
    }
}
