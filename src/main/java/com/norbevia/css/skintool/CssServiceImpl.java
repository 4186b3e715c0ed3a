package com.norbevia.css.skintool;

import com.norbevia.developer.schemas.bibus._3.AddOptions;
import com.norbevia.developer.schemas.bibus._3.BaseClass;
import com.norbevia.developer.schemas.bibus._3.BaseClassArrayProp;
import com.norbevia.developer.schemas.bibus._3.BooleanProp;
import com.norbevia.developer.schemas.bibus._3.DeleteOptions;
import com.norbevia.developer.schemas.bibus._3.OrderEnum;
import com.norbevia.developer.schemas.bibus._3.PortalSkin;
import com.norbevia.developer.schemas.bibus._3.PropEnum;
import com.norbevia.developer.schemas.bibus._3.QueryOptions;
import com.norbevia.developer.schemas.bibus._3.RefProp;
import com.norbevia.developer.schemas.bibus._3.SearchPathMultipleObject;
import com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject;
import com.norbevia.developer.schemas.bibus._3.Sort;
import com.norbevia.developer.schemas.bibus._3.StringProp;
import com.norbevia.developer.schemas.bibus._3.TokenProp;
import com.norbevia.developer.schemas.bibus._3.UpdateOptions;
import com.norbevia.developer.schemas.bibus._3.XmlEncodedXML;
import com.norbevia.developer.schemas.bibus._3.XmlEncodedXMLProp;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.rmi.RemoteException;
import java.util.Locale;

import org.apache.axis.AxisFault;

/**
 * Singleton service that talks to Content Manager through CRNConnect and to the gateway over HTTP.
 * All local skin files live under ../../../temp, relative to the working directory.
 */
public class CssServiceImpl extends AbstractCssService {

    /** Stores the singleton instance */
    private static ICssService cssService = null;

    /** Stores the application name for the Analytic Services instance */
    private String appName;

    /**
     * Creates a new instance of <code>CssServiceImpl</code>.
     */
    private CssServiceImpl() {
        prompt = Prompt.getInstance();
        // Both values are copied once. Later changes to Console's statics do not reach an existing
        // instance.
        gatewayUrl = Console.getGatewayUrl();
        appName = Console.getAppName();
    }

    /**
     * Retrieves the ICssService singleton.
     */
    public static synchronized ICssService getInstance() {
        // Lazily creates the single instance. The method is synchronized so concurrent first calls
        // cannot create two.
        if (cssService == null) {
            cssService = new CssServiceImpl();
        }

        return cssService;
    }

    /**
     * Downloads the source code for the skin and renames it.
     * 
     * @see com.norbevia.css.skintool.ICssService#getSkin(java.lang.String,
     *      java.lang.String)
     */
    public boolean getSkin(String baseName, String skinName)
            throws NorbeviaBISessionTimeoutException {
        // Content Manager is tried first, matched by the target name. Only if no stored
        // specification is written does the gateway copy of the base skin get downloaded.
        boolean result = getSkinFromCM(baseName, skinName);

        if (result == false) {
            // Build the url
            String inputFile = gatewayUrl + "/css?skin=" + baseName;
            // Build the save path
            String outputFile = "../../../temp/" + skinName + ".xml";
            result = download(skinName, inputFile, outputFile);
        }

        return result;
    }

    /**
     * 
     * @see com.norbevia.css.skintool.ICssService#generateCss(java.lang.String,
     *      java.lang.String)
     */
    public boolean generateCss(String skinName, String skeleton) {
        // Build the url
        String inputFile = gatewayUrl + "/css?skin=" + skinName
                + "&css=" + skeleton;
        // Build the save path
        String outputFile = "../../../temp/" + skinName + "/" + skeleton
                + ".css";

        // The output goes into a folder named after the skin. If that folder does not exist,
        // opening the file fails and the user is told the skin name is invalid.
        return download(skinName, inputFile, outputFile);
    }

    /**
     * Retrieves the skin specification from Content Manager and writes it
     * to the temp folder.
     */
    private boolean getSkinFromCM(String baseName, String skinName)
            throws NorbeviaBISessionTimeoutException {

        boolean result = false;
        CRNConnect connection = CRNConnect.getInstance();

        // Specify the properties retrieved in the results
        PropEnum[] properties = new PropEnum[] { PropEnum.defaultName,
                PropEnum.searchPath, PropEnum.published, PropEnum.base,
                PropEnum.specification };

        // Sort the results
        Sort[] sortBy = new Sort[1];
        sortBy[0] = new Sort();
        sortBy[0].setOrder(OrderEnum.ascending);
        sortBy[0].setPropName(PropEnum.defaultName);

        QueryOptions options = new QueryOptions();

        try {

            BaseClass[] bc = connection.getCMService().query(
                    new SearchPathMultipleObject(
                            "/portal/*[@objectClass='portalSkinFolder']/*[@objectClass='portalSkin']"),
                    properties, sortBy, options);

            // Names match ignoring case. If several skins match, each one overwrites the same file
            // and the last written wins. Any match with a specification makes the result true.
            for (int i = 0; i < bc.length; i++) {
                // Get each skin
                PortalSkin skin = (PortalSkin) bc[i];
                if (skinName.toLowerCase().equals(skin.getDefaultName().getValue().toLowerCase())) {
                    // Get the specification for the skin
                    XmlEncodedXMLProp xmlProp = skin.getSpecification();

                    // Write it to a file
                    XmlEncodedXML xml = xmlProp.getValue();
                    // A matching skin with no specification leaves result false, so getSkin falls
                    // back to the gateway.
                    if (xml != null) {
                        File fp = new File("../../../temp/" + skinName
                                + ".xml");
                        FileWriter writer = new FileWriter(fp);
                        writer.write(xml.toString());
                        writer.flush();
                        writer.close();
                        result = true;
                    }
                }
            }
        } catch (AxisFault ex) {
            // AxisFault extends RemoteException, so it must be caught first. Every AxisFault,
            // whatever its cause, is reported as a session timeout and ends the command loop.
            throw new NorbeviaBISessionTimeoutException();
        } catch (RemoteException remoteEx) {
            remoteEx.printStackTrace();
            result = false;
        } catch (IOException ioe) {
            Object[] args = { skinName };
            prompt.tell(MessagesManager.getInstance().getMessage(Locale.ENGLISH, "CMDLN_UNABLE_TO_WRITE_STYLE", args));
            result = false;
        }

        return result;
    }

    /**
     * Return the XML of the skeleton
     */
    public InputStream getSkeletonXML() {
        // May return null, since getInputStream returns null on any failure.
        return getInputStream(gatewayUrl + "/css");
    }

    /**
     * Gets the input stream for the skin file.
     */
    private InputStream getInputStream(String inputFile) {
        try {
            // Build the url
            URL url = new URL(inputFile);

            // Connect to the server
            URLConnection connection = url.openConnection();
            connection.setDoInput(true);

            // Pass cookies
            connection.setRequestProperty("Cookie", "cam_passport="
                    + camPassportCookie);

            // Get the input stream
            return connection.getInputStream();
        } catch (FileNotFoundException fnfe) {
            // All failures are printed and turned into null. Callers must handle a null stream.
            fnfe.printStackTrace();
            return null;
        } catch (IOException ioe) {
            ioe.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Downloads the source code for the skin and renames it.
     */
    private boolean download(String skinName, String inputFile,
            String outputFile) {
        try {
            // A null stream is accepted here and only fails on the first read, with an
            // IOException, so download returns false.
            BufferedInputStream in = new BufferedInputStream(
                    getInputStream(inputFile));
            BufferedOutputStream bout;
            // With a null skinName nothing is read or written, yet the method still reports
            // success.
            if (skinName != null) {
                FileOutputStream fos = new FileOutputStream(outputFile);
                bout = new BufferedOutputStream(fos, 1024);
                byte[] data = new byte[1024];
                int count;
                // Copies in 1024-byte chunks until read returns -1 at end of stream.
                while ((count = in.read(data, 0, 1024)) != -1) {
                    bout.write(data, 0, count);
                }
                bout.close();
                in.close();
            }
            return true;
        } catch (FileNotFoundException fnfe) {
            // A FileNotFoundException from the request is already swallowed in getInputStream.
            // This message therefore comes from the output file failing to open.
            prompt.tell(MessagesManager.getInstance().getMessage(Locale.ENGLISH, "CMDLN_INVALID_SKIN_NAME"));
            return false;
        } catch (IOException ioe) {
            ioe.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Uploads the local skin file as the specification of the skin
     * with the specified name.
     */
    public boolean saveSkin(String skinName)
            throws NorbeviaBISessionTimeoutException {
        File skinFile = new File("../../../temp/" + skinName + ".xml");

        // The local file must exist. If it is missing, the server is never contacted.
        if (skinFile.exists() == false) {
            return false;
        }

        CRNConnect connection = CRNConnect.getInstance();

        // Create the object array that will be passed to the
        // update method
        BaseClass[] bc = new BaseClass[1];

        // Create a skin
        PortalSkin skin = new PortalSkin();

        // Set the name of the skin
        TokenProp skinToken = new TokenProp();
        skinToken.setValue(skinName);
        skin.setDefaultName(skinToken);

        // Set the specification
        if (createSpecificationProperty(skinName, skin) == false) {
            return false;
        }

        bc[0] = skin;

        // Set the search path
        StringProp searchPath = new StringProp();
        // The name is inserted inside single quotes without escaping, so skinName must not contain
        // a quote. The update targets the skin whose defaultName matches exactly.
        searchPath
                .setValue("/portal/*[@objectClass='portalSkinFolder']/*[@objectClass='portalSkin' and @defaultName='"
                        + skinName + "']");
        bc[0].setSearchPath(searchPath);

        // Specify the options to be applied to the update operation
        UpdateOptions options = new UpdateOptions();

        try {
            // Update the skin
            connection.getCMService().update(bc, options);
            // Only the name and specification set above are sent to the matched skin.
            return true;
        } catch (AxisFault ex) {
            throw new NorbeviaBISessionTimeoutException();
        } catch (RemoteException remoteEx) {
            remoteEx.printStackTrace();
            return false;
        }
    }

    /**
     * List out all the portal skins available in CM.
     */
    public BaseClass[] getListOfSkins()
            throws NorbeviaBISessionTimeoutException {
        CRNConnect connection = CRNConnect.getInstance();

        // Specify the properties retrieved in the results
        PropEnum[] properties = new PropEnum[] { PropEnum.defaultName,
                PropEnum.searchPath, PropEnum.published };

        // Sort the results
        Sort[] sortBy = new Sort[1];
        sortBy[0] = new Sort();
        sortBy[0].setOrder(OrderEnum.ascending);
        sortBy[0].setPropName(PropEnum.defaultName);

        QueryOptions options = new QueryOptions();

        try {
            // Only skins the user has execute permission on are returned. The result is null on a
            // non-Axis RemoteException.
            return connection
                    .getCMService()
                    .query(
                            new SearchPathMultipleObject(
                                    "/portal/*[@objectClass='portalSkinFolder']/*[@objectClass='portalSkin' and permission('execute')]"),
                            properties, sortBy, options);
        } catch (AxisFault ex) {
            throw new NorbeviaBISessionTimeoutException();
        } catch (RemoteException remoteEx) {
            remoteEx.printStackTrace();
            return null;
        }
    }

    /** Creates a skin in CM based on the given base skin */
    public boolean createSkin(String baseName, String skinName)
            throws NorbeviaBISessionTimeoutException {
        CRNConnect connection = CRNConnect.getInstance();

        // Create the object array that will be passed to the
        // add method
        BaseClass[] bc = new BaseClass[1];

        // Create a skin
        PortalSkin skin = new PortalSkin();

        // Set the name of the skin
        TokenProp skinToken = new TokenProp();
        skinToken.setValue(skinName);
        skin.setDefaultName(skinToken);

        // Set the resource location of the skin
        StringProp resourceToken = new StringProp();
        // The resource location equals the skin name. getBaseSkin later reads this value from a
        // skin's base.
        resourceToken.setValue(skinName);
        skin.setResourceLocation(resourceToken);

        // Hidden from the user
        BooleanProp shown = new BooleanProp();
        // New skins are created hidden and, further down, unpublished. publishSkin must be run to
        // make them available.
        shown.setValue(false);
        skin.setShown(shown);

        // Set the preview
        StringProp previewImageLocation = new StringProp();
        previewImageLocation.setValue("preview.htm");
        skin.setPreviewImageLocation(previewImageLocation);

        // Set the parent skin
        TokenProp baseToken = new TokenProp();
        baseToken.setValue(baseName);

        StringProp searchPath = new StringProp();
        searchPath
                .setValue("/portal/*[@objectClass='portalSkinFolder']/*[@objectClass='portalSkin' and @defaultName='"
                        + baseName + "']");

        // The base is referenced only by name and search path, so a skin with that defaultName
        // must already exist.
        PortalSkin baseSkin = new PortalSkin();
        baseSkin.setDefaultName(baseToken);
        baseSkin.setSearchPath(searchPath);

        BaseClassArrayProp baseProp = new BaseClassArrayProp();
        BaseClass[] baseClass = new BaseClass[1];
        baseClass[0] = baseSkin;
        baseProp.setValue(baseClass);

        skin.setBase(baseProp);

        // Hidden from the user
        BooleanProp publishProp = new BooleanProp();
        publishProp.setValue(false);
        skin.setPublished(publishProp);

        // Set the specification
        if (createSpecificationProperty(skinName, skin) == false) {
            return false;
        }
        bc[0] = skin;

        AddOptions options = new AddOptions();

        try {
            // Add the skin
            connection.getCMService().add(
                    new SearchPathSingleObject(
                            "/portal/*[@objectClass='portalSkinFolder']"), bc,
                    options);
            return true;
        } catch (AxisFault ex) {
            throw new NorbeviaBISessionTimeoutException();
        } catch (RemoteException remoteEx) {
            remoteEx.printStackTrace();
            return false;
        }
    }

    /** Reads from the skin file and assigns specification value */
    private boolean createSpecificationProperty(String skinName, PortalSkin skin) {
        XmlEncodedXMLProp specification = new XmlEncodedXMLProp();

        XmlEncodedXML value = new XmlEncodedXML();

        BufferedReader reader;
        try {
            StringBuffer buffer = new StringBuffer("");
            reader = new BufferedReader(new FileReader("../../../temp/"
                    + skinName + ".xml"));
            String temp = null;
            // readLine drops line terminators, so lines are joined with nothing between them.
            // "<a>\n<b/>" is uploaded as "<a><b/>".
            while ((temp = reader.readLine()) != null) {
                buffer.append(temp);
            }
            reader.close();
            value.set_value(buffer.toString());
            specification.setValue(value);
            skin.setSpecification(specification);
        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
            return false;
        } catch (IOException ioe) {
            ioe.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Publishes the skin.
     */
    public boolean publishSkin(String skinName)
            throws NorbeviaBISessionTimeoutException {
        CRNConnect connection = CRNConnect.getInstance();

        // Create the object array that will be passed to the
        // update method
        BaseClass[] bc = new BaseClass[1];

        // Create a skin
        PortalSkin skin = new PortalSkin();

        // Set the name of the skin
        TokenProp skinToken = new TokenProp();
        skinToken.setValue(skinName);
        skin.setDefaultName(skinToken);

        // Make sure the skin is published
        BooleanProp publishProp = new BooleanProp();
        publishProp.setValue(true);
        // Only the published flag is sent. The skin's other properties are left as they are.
        skin.setPublished(publishProp);

        bc[0] = skin;

        // Set the search path
        StringProp searchPath = new StringProp();
        searchPath
                .setValue("/portal/*[@objectClass='portalSkinFolder']/*[@objectClass='portalSkin' and @defaultName='"
                        + skinName + "']");
        bc[0].setSearchPath(searchPath);

        // Specify the options to be applied to the update operation
        UpdateOptions options = new UpdateOptions();

        try {
            // Update the skin
            connection.getCMService().update(bc, options);
            return true;
        } catch (AxisFault ex) {
            throw new NorbeviaBISessionTimeoutException();
        } catch (RemoteException remoteEx) {
            remoteEx.printStackTrace();
            return false;
        }
    }

    /** Deletes a skin. */
    public boolean deleteSkin(String skinName)
            throws NorbeviaBISessionTimeoutException {
        CRNConnect connection = CRNConnect.getInstance();

        // Create the object array that will be passed to the
        // delete method
        BaseClass[] bc = new BaseClass[1];

        // Create a skin
        PortalSkin skin = new PortalSkin();

        // Set the name of the skin
        TokenProp skinToken = new TokenProp();
        skinToken.setValue(skinName);
        skin.setDefaultName(skinToken);

        bc[0] = skin;
        // Set the search path
        StringProp searchPath = new StringProp();
        searchPath
                .setValue("/portal/*[@objectClass='portalSkinFolder']/*[@objectClass='portalSkin' and @defaultName='"
                        + skinName + "']");
        bc[0].setSearchPath(searchPath);

        // Specify the options to be applied to the delete operation
        DeleteOptions options = new DeleteOptions();

        try {
            // Delete the skin
            connection.getCMService().delete(bc, options);
            return true;
        } catch (AxisFault ex) {
            throw new NorbeviaBISessionTimeoutException();
        } catch (RemoteException remoteEx) {
            remoteEx.printStackTrace();
            return false;
        }
    }

    /**
     * Gets the base skin.
     */
    public String getBaseSkin(String skinName)
            throws NorbeviaBISessionTimeoutException {
        CRNConnect connection = CRNConnect.getInstance();

        // Specify the properties retrieved in the results
        PropEnum[] properties = new PropEnum[] { PropEnum.defaultName,
                PropEnum.searchPath, PropEnum.published, PropEnum.base };

        // Sort the results
        Sort[] sortBy = new Sort[1];
        sortBy[0] = new Sort();
        sortBy[0].setOrder(OrderEnum.ascending);
        sortBy[0].setPropName(PropEnum.defaultName);

        QueryOptions options = new QueryOptions();

        // Specify the relationship properties retrieved in the results
        RefProp[] refProps = new RefProp[1];
        PropEnum refPropName = PropEnum.base;
        PropEnum[] refPropProperties = new PropEnum[1];
        refPropProperties[0] = PropEnum.resourceLocation;
        refProps[0] = new RefProp(refPropProperties, refPropName);
        // Asks Content Manager to fill in the base skin's resourceLocation. Without it, the value
        // read below would not be returned.
        options.setRefProps(refProps);

        try {
            BaseClass[] bc = connection
                    .getCMService()
                    .query(
                            new SearchPathMultipleObject(
                                    "/portal/*[@objectClass='portalSkinFolder']/*[@objectClass='portalSkin' and @defaultName='"
                                            + skinName + "']"), properties,
                            sortBy, options);

            for (int i = 0; i < bc.length; i++) {
                // Get each skin
                PortalSkin skin = (PortalSkin) bc[i];
                if (skinName.toLowerCase().equals(skin.getDefaultName().getValue().toLowerCase())) {
                    BaseClassArrayProp baseProp = skin.getBase();
                    BaseClass[] baseClass = baseProp.getValue();
                    // Skins without a base are skipped rather than treated as an error.
                    if (baseClass == null || baseClass.length == 0) {
                        continue;
                    }
                    PortalSkin baseSkin = (PortalSkin) baseClass[0];
                    String location = baseSkin.getResourceLocation().getValue();
                    if (location != null) {
                        return location;
                    }
                }
            }

            // Falls back to "corporate" when no match has a base location. A non-Axis
            // RemoteException gives the same fallback.
            return "corporate";
        } catch (AxisFault ex) {
            throw new NorbeviaBISessionTimeoutException();
        } catch (RemoteException remoteEx) {
            return "corporate";
        }
    }

    /** Checks if the Skin exists */
    public boolean doesSkinExist(String skinName)
            throws NorbeviaBISessionTimeoutException {
        boolean result = false;
        // Only skins the user may execute are considered. A null list, after a RemoteException,
        // reports the skin as absent.
        BaseClass[] baseClass = getListOfSkins();

        if (baseClass != null) {
            for (int i = 0; i < baseClass.length; i++) {
                PortalSkin skin = (PortalSkin) baseClass[i];
                if (skinName.toLowerCase().equals(skin.getDefaultName().getValue().toLowerCase())) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    public boolean isSkinTooLarge(String skinName) {
        // A missing file has length 0, so it is never reported as too large.
        File skinFile = new File("../../../temp/" + skinName + ".xml");
        
        // Limit the skin file to 250 KB
        if(skinFile.length() > MAX_FILE_SIZE) {
            return true;
        } else {
            return false;
        }
    }
}
