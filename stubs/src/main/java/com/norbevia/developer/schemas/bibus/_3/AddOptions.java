/* Stand-in for the Norbevia BI server SDK (bibus): only the members that the skin tool calls. */
package com.norbevia.developer.schemas.bibus._3;

import java.io.Serializable;

/** Options of a Content Manager call; the skin tool sets none. */
public class AddOptions implements Serializable {
}
