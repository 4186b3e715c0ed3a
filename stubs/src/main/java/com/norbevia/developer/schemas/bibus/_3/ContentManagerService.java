/* Stand-in for the Norbevia BI server SDK (bibus): only the members that the skin tool calls. */
package com.norbevia.developer.schemas.bibus._3;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;

import org.apache.axis.AxisFault;

/**
 * The Content Manager service of a BI server, reached at its dispatcher URL.
 * Each call goes to the dispatcher over HTTP as the Java serialization of the
 * method name, its arguments and the session's passport; the answer is the
 * serialized result, or a refusal that is thrown as a <code>RemoteException</code>
 * (an <code>AxisFault</code> when the session is unknown or has ended).
 */
public class ContentManagerService {

    /** The HTTP status with which the server refuses an unknown or ended session */
    public static final int SESSION_REFUSED = HttpURLConnection.HTTP_FORBIDDEN;

    /** The reason with which the server refuses a logon to an unknown namespace */
    public static final String UNKNOWN_NAMESPACE = "Unknown namespace";

    /** The reason with which the server refuses a wrong user name or password */
    public static final String INVALID_CREDENTIALS = "Invalid user name or password";

    private final String dispatcher;

    private String passport;

    public ContentManagerService(String dispatcher) {
        this.dispatcher = dispatcher;
    }

    /** Signs in and keeps the passport of the new session for the calls that follow. */
    public String logon(String nameSpace, String userName, char[] password) throws RemoteException {
        passport = (String) call("logon", nameSpace, userName, password);
        return passport;
    }

    public BaseClass[] query(SearchPathMultipleObject searchPath, PropEnum[] properties, Sort[] sortBy,
            QueryOptions options) throws RemoteException {
        return (BaseClass[]) call("query", searchPath, properties, sortBy, options);
    }

    public void add(SearchPathSingleObject parent, BaseClass[] objects, AddOptions options) throws RemoteException {
        call("add", parent, objects, options);
    }

    public void update(BaseClass[] objects, UpdateOptions options) throws RemoteException {
        call("update", objects, options);
    }

    public void delete(BaseClass[] objects, DeleteOptions options) throws RemoteException {
        call("delete", objects, options);
    }

    public void logoff() throws RemoteException {
        call("logoff");
    }

    private Object call(String method, Object... args) throws RemoteException {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(dispatcher).openConnection();
            connection.setDoOutput(true);
            try (ObjectOutputStream out = new ObjectOutputStream(connection.getOutputStream())) {
                out.writeObject(method);
                out.writeObject(args);
                out.writeObject(passport);
            }
            int status = connection.getResponseCode();
            if (status == HttpURLConnection.HTTP_OK) {
                try (ObjectInputStream in = new ObjectInputStream(connection.getInputStream())) {
                    return in.readObject();
                }
            }
            String reason = new String(connection.getErrorStream().readAllBytes(), StandardCharsets.UTF_8);
            throw status == SESSION_REFUSED ? new AxisFault(reason) : new RemoteException(reason);
        } catch (RemoteException re) {
            throw re;
        } catch (IOException | ClassNotFoundException e) {
            throw new RemoteException(e.getMessage(), e);
        }
    }
}
