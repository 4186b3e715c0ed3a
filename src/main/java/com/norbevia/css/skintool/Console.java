package com.norbevia.css.skintool;

import com.norbevia.css.skintool.command.ICommand;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.List;
import java.util.Locale;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * Command-line entry point. Reads the config, logs in, then runs commands until the session times
 * out.
 */
public class Console {

    /** Stores the singleton used to communicate with the user */
    private Prompt prompt = Prompt.getInstance();

    /** Stores the application name for the Analytic Services instance */
    private static String appName = "p2pd";

    /** Stores the dispatcher value for the Analytic Services instance */
    private static String dispatcher = "http://localhost:9300/p2pd/servlet/dispatch";

    /** Stores the gateway URL for the Analytic Services instance */
    private static String gatewayUrl = "http://localhost:80/ibmcognos/cgi-bin/norbevia.cgi";

    /**
     * Creates a new instance of <code>Console</code> and setup the
     * input and output streams accordingly.
     * 
     * @param in The input stream to use to receive user responses.
     * @param out The stream where all prompt messages are sent to.
     */
    public Console(InputStream in, PrintStream out) {
        // Messages must be loaded first, because the config-failure path below already reads a
        // message.
        MessagesManager.getInstance().initialize(List.of("com.norbevia.css.skintool.CommandLineMessages"));
        prompt.setInput(in);
        prompt.setOutput(out);
        
        try {
            // Must run before CssServiceImpl is first created, since that constructor copies the
            // gateway URL and app name only once.
            readConfigFile();
        } catch (Exception e) {
            prompt.tell(MessagesManager.getInstance().getMessage(Locale.ENGLISH, "CMDLN_UNABLE_TO_READ_CONF_FILE"));
            // Any failure reading or parsing the config ends the process here, with exit status 0.
            System.exit(0);
        }
    }

    /**
     * Reads file ../../../configuration/cogstartup.xml to get the following values:
     * <ul>
     * <li>gatewayURL</li>
     * <li>dispatcher</li>
     * </ul>
     * @throws Exception
     */
    private void readConfigFile() throws Exception {
        
        try {
            // The path is resolved against the current working directory, so the tool only finds
            // the file when started from the matching directory.
            InputStreamReader rdr = new InputStreamReader(new FileInputStream(
                                                          "../../../configuration/cogstartup.xml"));
            SAXReader saxreader = new SAXReader();
            // Do not resolve external entities or DTDs
            saxreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            saxreader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            Document doc = saxreader.read(rdr);
            Element element = doc.getRootElement();
            
            // Get the dispatcher
            List nodes = element.selectNodes("/crn:parameters/crn:parameter[@name='externalDispatcher']/crn:value");
            // Only exactly one match overrides the default. Zero or several matches keep the
            // built-in dispatcher and app name.
            if(nodes.size() == 1) {
                Element elemParam = (Element) nodes.get(0);
                String val = elemParam.getText();
                setDispatcher(val);
                // The app name is taken from the dispatcher just stored, so the two stay
                // consistent.
                setAppName(Console.dispatcher);
            }
            
            // Get the gateway
            nodes = element.selectNodes("/crn:parameters/crn:parameter[@name='gateway']/crn:value");
            // As above, only a single match replaces the default gateway URL.
            if(nodes.size() == 1) {
                Element elemParam = (Element) nodes.get(0);
                String val = elemParam.getText();
                setGatewayUrl(val);
            }

        } catch (Exception e) {
            throw e;
        }
    }
    
    /**
     * Main method
     * 
     * @param args
     */
    public static void main(String[] args) {

        Console console = new Console(System.in, System.out);
        
        try {
            // Commands run only after a successful login. A false result ends main with no
            // message.
            if(console.login()) {
                console.processCommands();
            }
        } catch(NorbeviaBIUnavailableException biue) {
            System.out.println(biue);
        }
    }
            
    /**
     * Reads the input from the user, translates it into a specific command and
     * then executes it. The loop only ends when a
     * NorbeviaBISessionTimeoutException is thrown.
     * 
     * This method is synchronous.
     */
    private void processCommands() {
        
        String answer = "";
        
        try {
            // Nothing inside this loop breaks out of it. Only a session timeout, or an unchecked
            // exception escaping main, ends it.
            do {
                answer = prompt.ask(MessagesManager.getInstance().getMessage(Locale.ENGLISH, "CMDLN_PROMPT"));
                ICommand command = CommandFactory.createCommand(answer);
                command.execute();
            } while(true);
        } catch(NorbeviaBISessionTimeoutException bse) {
            System.out.println(bse);
        }
    }
    
    /**
     * Logs the user in the Analytic Services
     * 
     * @return true, if successful
     * @throws NorbeviaBIUnavailableException
     */
    private boolean login() throws NorbeviaBIUnavailableException {

        CRNConnect connection = CRNConnect.getInstance();
        
        // Connecting comes first, so an unavailable server is reported before any credentials are
        // asked for.
        connection.connectToNorbeviaServer();
        String userName = prompt.ask(MessagesManager.getInstance().getMessage(Locale.ENGLISH, "CMDLN_USER_NAME"));
        // The password is read as a char array rather than a String.
        char[] password = prompt.askForPassword(MessagesManager.getInstance().getMessage(Locale.ENGLISH, "CMDLN_PASSWORD"));
        String nameSpace = prompt.ask(MessagesManager.getInstance().getMessage(Locale.ENGLISH, "CMDLN_NAME_SPACE"));
        return connection.doLogin(userName, password, nameSpace);
    }

    /**
     * Gets the dispatcher URL read from the configuration file.
     * 
     * @return The dispatcher URL
     */
    public static String getDispatcher() {
        return dispatcher;
    }

    /**
     * Sets the dispatcher URL.
     * 
     * @param externalDispatcher The dispatcher URL
     */
    public static void setDispatcher(String externalDispatcher) {
        dispatcher = externalDispatcher;
    }

    /**
     * Gets the application name.
     * 
     * @return The application name
     */
    public static String getAppName() {
        return appName;
    }

    /**
     * Sets the application name from the given dispatcher URL.
     * 
     * @param dispatcher The dispatcher URL
     */
    public static void setAppName(String dispatcher) {
        // Parse the appName out of the dispatcher
        int left = dispatcher.indexOf("//");
        left = dispatcher.indexOf("/", left+2);
        int right = dispatcher.indexOf("/", left + 1);
        appName = dispatcher.substring(left + 1, right);
    }

    /**
     * Gets the gateway URL read from the configuration file.
     * 
     * @return The gateway URL
     */
    public static String getGatewayUrl() {
        return gatewayUrl;
    }

    /**
     * Sets the gateway URL.
     * 
     * @param gateway The gateway URL
     */
    public static void setGatewayUrl(String gateway) {
        gatewayUrl = gateway;
    }
}
