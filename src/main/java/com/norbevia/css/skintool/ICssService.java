package com.norbevia.css.skintool;

import com.norbevia.developer.schemas.bibus._3.BaseClass;

import java.io.InputStream;

/**
 * CSS Interface
 *
 */
public interface ICssService
{
	/**
	 * Size limit shared by every implementation; its unit is not given here, so it must agree with
	 * whatever isSkinTooLarge compares it against. As an interface field it is a compile-time
	 * constant that callers inline, so classes that read it must be recompiled when the value
	 * changes.
	 */
	public static final long MAX_FILE_SIZE = 256000;

    /**
     * Set a cookie on all requests sent on behalf of
     * an external BI Bus session.
     * 
     * @param camPassport The cookie value.
     */
    public void setCamPassportCookie(String camPassport);
    
    /** Call a BIBUS 'query' to retrieve all the skins from the server.
    *
    * @return Array of BaseClass objects.
	* @throws NorbeviaBISessionTimeoutException
    */
    public BaseClass[] getListOfSkins() throws NorbeviaBISessionTimeoutException;
   
   /** Check if a specific skin exist on the server.
   *
   * @param strSkinName Name of the skin to check.
   * @return A True or False.
   * @throws NorbeviaBISessionTimeoutException
   */
	public boolean doesSkinExist(String strSkinName) throws NorbeviaBISessionTimeoutException;

    /** Gets the base skin for the skin.
	*
   	* @param strSkinName Name of the skin to check.
	* @return Base Skin Name.
	* @throws NorbeviaBISessionTimeoutException
	*/
	public String getBaseSkin(String strSkinName) throws NorbeviaBISessionTimeoutException;

    /** Call a BIBUS 'getProperties' to retrieve the properties of a skin.
    *
    * @param strSkinName Name of the skin.
    * @return A True or False.
    * @throws NorbeviaBISessionTimeoutException
    */
    public boolean getSkin( String strSkinName ) throws NorbeviaBISessionTimeoutException;
   /** Call a BIBUS 'getProperties' to retrieve the properties of a skin.
   *
   * @param strBaseSkin Name of the skin to retrieve.
   * @param strSkinName Name of the skin to store it as.
   * @return success (true).
   * @throws NorbeviaBISessionTimeoutException
  */
  public boolean getSkin( String strBaseSkin, String strSkinName ) throws NorbeviaBISessionTimeoutException;
    /**
	 * Return an InputStream for the "Skeleton" XML file.
	 * @return an InputStream for the Skeleton XML.
	 */
	public InputStream getSkeletonXML();
	
    /** Call a BIBUS 'update' to update a published skin.
    *
    * @param strSkinName Name of the skin to publish.
    * @return A True or False.
   	* @throws NorbeviaBISessionTimeoutException
    */
    public boolean publishSkin( String strSkinName ) throws NorbeviaBISessionTimeoutException;

    /** Take the local CSS and updates it with the latest state changes.
    *
    * @param strSkinName Name of the skin.
     * @return A True or False.
	* @throws NorbeviaBISessionTimeoutException 
    */
    public boolean saveSkin( String strSkinName ) throws NorbeviaBISessionTimeoutException;

    /** Creates a new skin on the CM server.
    *
    * @param strBaseSkin Name of the  baseSkin.
    * @param strSkinName Name of the new skin to create.
	 * @throws NorbeviaBISessionTimeoutException
	 */
	public boolean createSkin( String strBaseSkin, String strSkinName ) throws NorbeviaBISessionTimeoutException;

    /** Deletes a skin from the CM server.
    *
    * @param strSkinName Name of the skin to delete.
     * @return A True or False.
	* @throws NorbeviaBISessionTimeoutException
    */
    public boolean deleteSkin( String strSkinName ) throws NorbeviaBISessionTimeoutException;

    /**
     * Determines if the Skin is a System Skin
     * @param strSkinName
     * @return A True or False.
     */
    public boolean isDefaultSkin(String strSkinName);

    /**
     * Determines is the Skin is Too Large
     * @param strSkinName
     * @return boolean
     */
    public boolean isSkinTooLarge(String strSkinName);

    /** Generates the CSS of a skin for a skeleton.
   *
   * @param strSkinName Name of the skin.
   * @param strSkeleton The skeleton, as application/skeleton.
   * @return A True or False.
  */
  public boolean generateCss(String strSkinName, String strSkeleton);

   
}
