package com.norbevia.css.skintool;

import com.norbevia.developer.schemas.bibus._3.ContentManagerService;

import java.io.IOException;
import java.net.Socket;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.Locale;

/**
 * Singleton connection to the Norbevia BI server at the dispatcher read
 * from the configuration file.
 */
public class CRNConnect {

    /** Stores the singleton instance */
    private static CRNConnect connection = null;

    /** Stores the Content Manager service of the dispatcher */
    private ContentManagerService cmService;

    /**
     * Retrieves the CRNConnect singleton.
     */
    public static synchronized CRNConnect getInstance() {
        // Created on first use; the method is synchronized, so threads that call it at once all
        // get the same instance.
        if (connection == null) {
            connection = new CRNConnect();
        }
        return connection;
    }

    /**
     * Reaches the dispatcher and binds the Content Manager service to it.
     * 
     * @throws NorbeviaBIUnavailableException Thrown when the dispatcher does not answer.
     */
    public void connectToNorbeviaServer() throws NorbeviaBIUnavailableException {
        try {
            // This opens and at once closes a plain TCP connection to the dispatcher. An
            // unreachable or malformed address then fails here as NorbeviaBIUnavailableException,
            // since MalformedURLException is an IOException too.
            URL dispatcher = new URL(Console.getDispatcher());
            new Socket(dispatcher.getHost(), dispatcher.getPort() < 0 ? dispatcher.getDefaultPort() : dispatcher.getPort()).close();
        } catch (IOException ioe) {
            throw new NorbeviaBIUnavailableException(ioe.getMessage());
        }
        // This is reached only when the probe succeeded. A failed probe keeps the previous
        // service, which is null before the first success.
        cmService = new ContentManagerService(Console.getDispatcher());
    }

    /**
     * Signs the user in and hands the session's passport on to the CSS service.
     * 
     * @param userName The user name.
     * @param password The password.
     * @param nameSpace The namespace the user belongs to.
     * @return true, if successful
     */
    public boolean doLogin(String userName, char[] password, String nameSpace) {
        Prompt prompt = Prompt.getInstance();
        try {
            // This needs a service from connectToNorbeviaServer; while cmService is null the call
            // throws NullPointerException, which is not caught here. The success message is told
            // only after the passport has been handed over.
            CssServiceImpl.getInstance().setCamPassportCookie(cmService.logon(nameSpace, userName, password));
            prompt.tell(MessagesManager.getInstance().getMessage(Locale.ENGLISH, "CMDLN_LOGIN_SUCCESSFUL"));
            return true;
        } catch (RemoteException re) {
            // Only a message exactly equal to UNKNOWN_NAMESPACE gives the namespace text. Any
            // other RemoteException, whatever its cause, is told as an invalid user name.
            if (ContentManagerService.UNKNOWN_NAMESPACE.equals(re.getMessage())) {
                prompt.tell(MessagesManager.getInstance().getMessage(Locale.ENGLISH, "CMDLN_INVALID_NAMESPACE"));
            } else {
                prompt.tell(MessagesManager.getInstance().getMessage(Locale.ENGLISH, "CMDLN_INVALID_USERNAME"));
            }
            return false;
        }
    }

    /**
     * Gets the Content Manager service.
     * 
     * @return The Content Manager service
     */
    public ContentManagerService getCMService() {
        return cmService;
    }
}
