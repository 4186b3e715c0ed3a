/* Stand-in for the Norbevia BI server SDK (bibus): only the members that the skin tool calls. */
package com.norbevia.developer.schemas.bibus._3;

/** The properties of a Content Manager object that a query can ask for. */
public enum PropEnum {
    defaultName, searchPath, published, base, specification, resourceLocation
}
