package com.norbevia.css.skintool;

/**
 * Shared base for the skin services. Holds the passport cookie, the gateway URL, the prompt, and
 * the list of skins treated as defaults.
 */
public abstract class AbstractCssService implements ICssService {
    
    /** Stores the CAM passport cookie */
    protected static String camPassportCookie;
    
    /** Stores the URL that points to norbevia.cgi in the gateway */
    protected String gatewayUrl;
    
    /** Stores the singleton class used to facilitate user interaction */
    protected Prompt prompt;
    
    /** Stores the list of reference color sets shipped with Norbevia */
    protected static String[] skinList = { 
        "business", 
        "classic",
        "contemporary",
        "corporate",
        "modern",
        "presentation"
    };
    
    /**
     * Downloads the source of a skin from the Analytic Services
     * 
     * @param skinName The name of the skin.
     * 
     * @return The success/failure of the operation.
     * 
     * @throws NorbeviaBISessionTimeoutException Thrown when the BI session timed out.
     */
    public boolean getSkin(String skinName) throws NorbeviaBISessionTimeoutException {
        // Uses the same name as both base and target, so the skin is fetched and saved under its
        // own name.
        return getSkin(skinName, skinName);
    }

    /**
     * Sets the cam_passport cookie
     * 
     * @param cookie The new cam_passport cookie
     */
    public void setCamPassportCookie(String cookie) {
        // The cookie is static, so setting it through any instance changes the cookie every
        // service instance sends.
        camPassportCookie = cookie;
    }

    /**
     * Matching ignores case, so "Corporate" counts as a default skin. A null skinName throws
     * NullPointerException.
     */
    public boolean isDefaultSkin(String skinName) {
        for(int i = 0; i < skinList.length; i++) {
            if(skinList[i].toLowerCase().equals(skinName.toLowerCase())) {
                return true;
            }
        }
        return false;
    }
}
