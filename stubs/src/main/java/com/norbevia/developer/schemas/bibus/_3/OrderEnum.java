/* Stand-in for the Norbevia BI server SDK (bibus): only the members that the skin tool calls. */
package com.norbevia.developer.schemas.bibus._3;

/** The order of a sort. */
public enum OrderEnum {
    ascending
}
