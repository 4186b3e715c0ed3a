/*
 * Stand-in for the Norbevia BI server (dispatcher, Content Manager, gateway and sign-in), so that
 * the skin tool can be run and tested without one. It is no part of the skin tool.
 */
package com.norbevia.standin;

import com.norbevia.developer.schemas.bibus._3.BaseClass;
import com.norbevia.developer.schemas.bibus._3.BaseClassArrayProp;
import com.norbevia.developer.schemas.bibus._3.BooleanProp;
import com.norbevia.developer.schemas.bibus._3.ContentManagerService;
import com.norbevia.developer.schemas.bibus._3.PortalSkin;
import com.norbevia.developer.schemas.bibus._3.PropEnum;
import com.norbevia.developer.schemas.bibus._3.QueryOptions;
import com.norbevia.developer.schemas.bibus._3.RefProp;
import com.norbevia.developer.schemas.bibus._3.SearchPathMultipleObject;
import com.norbevia.developer.schemas.bibus._3.StringProp;
import com.norbevia.developer.schemas.bibus._3.TokenProp;
import com.norbevia.developer.schemas.bibus._3.XmlEncodedXMLProp;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.w3c.dom.NodeList;

/**
 * The stand-in BI server: one HTTP server on localhost, at the port of the dispatcher named in the
 * install tree's <code>configuration/cogstartup.xml</code>, that serves the dispatcher (sign-in and
 * the Content Manager, called by <code>ContentManagerService</code>) and the gateway's
 * <code>/css</code>. Portal skins live in memory, seeded with a published skin for each reference
 * skin folder under <code>webcontent/skins</code>, each its own base; sessions live in memory too.
 * Requests are handled one at a time, on the server's own thread.
 */
public class BIServer {

    /** The search path of the portal skins; a skin's own path adds its name */
    private static final String SKINS = "/portal/*[@objectClass='portalSkinFolder']/*[@objectClass='portalSkin'";

    /** The part of a search path that picks one skin by its name */
    private static final Pattern BY_NAME = Pattern.compile("@defaultName='([^']*)'");

    /** A style's place in a skeleton's CSS template */
    private static final Pattern STYLE = Pattern.compile("\\$\\{([^}]+)}");

    private final File install;

    private final Properties accounts = new Properties();

    private final Set<String> sessions = new HashSet<>();

    /** The portal skins by their lower-case names, each with all of its properties set */
    private final Map<String, PortalSkin> skins = new TreeMap<>();

    private final HttpServer http;

    /**
     * Starts the server for the install tree given as the first argument (stubs/install if none).
     */
    public static void main(String[] args) throws Exception {
        BIServer server = new BIServer(new File(args.length > 0 ? args[0] : "stubs/install"));
        System.out.println("Stand-in BI server listening at " + server.http.getAddress());
    }

    /**
     * Reads the install tree's configuration and sign-in accounts, seeds the reference skins and
     * starts listening.
     */
    public BIServer(File install) throws Exception {
        this.install = install;
        Element config = new SAXReader().read(new File(install, "configuration/cogstartup.xml")).getRootElement();
        URL dispatcher = new URL(config.selectSingleNode("crn:parameter[@name='externalDispatcher']/crn:value").getText());
        URL gateway = new URL(config.selectSingleNode("crn:parameter[@name='gateway']/crn:value").getText());
        try (FileReader reader = new FileReader(new File(install, "configuration/accounts.properties"))) {
            accounts.load(reader);
        }
        File[] references = new File(install, "webcontent/skins").listFiles(File::isDirectory);
        for (File folder : references) {
            PortalSkin skin = new PortalSkin();
            skin.setDefaultName(token(folder.getName()));
            skin.setResourceLocation(string(folder.getName()));
            skin.setPublished(published(true));
            // A reference skin is its own base
            PortalSkin self = new PortalSkin();
            self.setSearchPath(searchPath(folder.getName()));
            BaseClassArrayProp base = new BaseClassArrayProp();
            base.setValue(new BaseClass[] { self });
            skin.setBase(base);
            skins.put(folder.getName().toLowerCase(), complete(skin));
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), dispatcher.getPort()), 0);
        http.createContext(dispatcher.getPath(), this::dispatch);
        http.createContext(gateway.getPath() + "/css", this::gateway);
        http.start();
    }

    /** Stops listening; the sessions and skins end with this server. */
    public void stop() {
        http.stop(0);
    }

    /** A call refused with an HTTP status and a reason. */
    private static class Refusal extends Exception {
        final int status;

        Refusal(int status, String reason) {
            super(reason);
            this.status = status;
        }
    }

    /** Answers a Content Manager call: its serialized result, or the refusal. */
    private void dispatch(HttpExchange exchange) throws IOException {
        try (ObjectInputStream in = new ObjectInputStream(exchange.getRequestBody())) {
            String method = (String) in.readObject();
            Object[] args = (Object[]) in.readObject();
            String passport = (String) in.readObject();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(invoke(method, args, passport));
            }
            send(exchange, HttpURLConnection.HTTP_OK, bytes.toByteArray());
        } catch (Refusal r) {
            send(exchange, r.status, r.getMessage().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(exchange, HttpURLConnection.HTTP_INTERNAL_ERROR, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object invoke(String method, Object[] args, String passport) throws Refusal {
        if ("logon".equals(method)) {
            return logon((String) args[0], (String) args[1], (char[]) args[2]);
        }
        requireSession(passport);
        switch (method) {
        case "query":
            List<BaseClass> found = new ArrayList<>();
            for (PortalSkin skin : select(((SearchPathMultipleObject) args[0]).get_value())) {
                found.add(project(skin, (PropEnum[]) args[1], ((QueryOptions) args[3]).getRefProps()));
            }
            return found.toArray(new BaseClass[0]);
        case "add":
            for (BaseClass object : (BaseClass[]) args[1]) {
                String name = object.getDefaultName().getValue();
                if (skins.containsKey(name.toLowerCase())) {
                    throw new Refusal(HttpURLConnection.HTTP_CONFLICT, "A skin named " + name + " exists already");
                }
                skins.put(name.toLowerCase(), complete((PortalSkin) object));
            }
            return null;
        case "update":
            for (BaseClass object : (BaseClass[]) args[0]) {
                PortalSkin change = (PortalSkin) object;
                PortalSkin skin = single(change.getSearchPath().getValue());
                if (change.getSpecification() != null) {
                    skin.setSpecification(change.getSpecification());
                }
                if (change.getPublished() != null) {
                    skin.setPublished(change.getPublished());
                }
            }
            return null;
        case "delete":
            for (BaseClass object : (BaseClass[]) args[0]) {
                skins.values().remove(single(object.getSearchPath().getValue()));
            }
            return null;
        case "logoff":
            sessions.remove(passport);
            return null;
        default:
            throw new Refusal(HttpURLConnection.HTTP_BAD_REQUEST, "No such method: " + method);
        }
    }

    /** Signs a user in to the namespace of the accounts file and opens a session. */
    private String logon(String nameSpace, String userName, char[] password) throws Refusal {
        if (!accounts.getProperty("namespace").equals(nameSpace)) {
            throw new Refusal(HttpURLConnection.HTTP_UNAUTHORIZED, ContentManagerService.UNKNOWN_NAMESPACE);
        }
        String expected = accounts.getProperty("user." + userName);
        if (expected == null || password == null || !expected.equals(new String(password))) {
            throw new Refusal(HttpURLConnection.HTTP_UNAUTHORIZED, ContentManagerService.INVALID_CREDENTIALS);
        }
        String passport = UUID.randomUUID().toString();
        sessions.add(passport);
        return passport;
    }

    /** Refuses a passport that opens no current session. */
    private void requireSession(String passport) throws Refusal {
        if (passport == null || !sessions.contains(passport)) {
            throw new Refusal(ContentManagerService.SESSION_REFUSED, "The session is unknown or has ended");
        }
    }

    /** The skins a search path selects: the one it names with @defaultName, else all. */
    private Collection<PortalSkin> select(String searchPath) {
        Matcher name = BY_NAME.matcher(searchPath);
        if (!name.find()) {
            return skins.values();
        }
        PortalSkin skin = skins.get(name.group(1).toLowerCase());
        return skin == null ? List.of() : List.of(skin);
    }

    private PortalSkin single(String searchPath) throws Refusal {
        Collection<PortalSkin> found = select(searchPath);
        if (found.size() != 1) {
            throw new Refusal(HttpURLConnection.HTTP_NOT_FOUND, "No single skin at " + searchPath);
        }
        return found.iterator().next();
    }

    /** A copy of the skin that holds the requested properties only. */
    private PortalSkin project(PortalSkin skin, PropEnum[] properties, RefProp[] refProps) {
        PortalSkin answer = new PortalSkin();
        for (PropEnum property : properties) {
            switch (property) {
            case defaultName:
                answer.setDefaultName(skin.getDefaultName());
                break;
            case searchPath:
                answer.setSearchPath(searchPath(skin.getDefaultName().getValue()));
                break;
            case published:
                answer.setPublished(skin.getPublished());
                break;
            case specification:
                answer.setSpecification(skin.getSpecification());
                break;
            case resourceLocation:
                answer.setResourceLocation(skin.getResourceLocation());
                break;
            case base:
                answer.setBase(base(skin, refProps));
                break;
            }
        }
        return answer;
    }

    /** The skins that the skin's base refers to, with the properties that refProps asks of them. */
    private BaseClassArrayProp base(PortalSkin skin, RefProp[] refProps) {
        BaseClassArrayProp answer = new BaseClassArrayProp();
        if (skin.getBase().getValue() != null) {
            PropEnum[] wanted = { PropEnum.defaultName };
            for (RefProp refProp : refProps == null ? new RefProp[0] : refProps) {
                if (refProp.getRefPropName() == PropEnum.base) {
                    wanted = refProp.getProperties();
                }
            }
            List<BaseClass> bases = new ArrayList<>();
            for (BaseClass reference : skin.getBase().getValue()) {
                for (PortalSkin base : select(reference.getSearchPath().getValue())) {
                    bases.add(project(base, wanted, null));
                }
            }
            answer.setValue(bases.toArray(new BaseClass[0]));
        }
        return answer;
    }

    /** Gives the skin an empty property object for each property that it lacks. */
    private static PortalSkin complete(PortalSkin skin) {
        if (skin.getPublished() == null) {
            skin.setPublished(published(false));
        }
        if (skin.getResourceLocation() == null) {
            skin.setResourceLocation(new StringProp());
        }
        if (skin.getSpecification() == null) {
            skin.setSpecification(new XmlEncodedXMLProp());
        }
        if (skin.getBase() == null) {
            skin.setBase(new BaseClassArrayProp());
        }
        return skin;
    }

    /**
     * Answers the gateway's /css, for a valid cam_passport cookie only: the skeleton list, a skin's
     * specification (?skin=X), or a skeleton's CSS computed from a skin's styles (?skin=X&css=APP/SKELETON).
     */
    private void gateway(HttpExchange exchange) throws IOException {
        try {
            String cookie = String.valueOf(exchange.getRequestHeaders().getFirst("Cookie"));
            Matcher passport = Pattern.compile("cam_passport=([^;]*)").matcher(cookie);
            requireSession(passport.find() ? passport.group(1) : null);
            Map<String, String> query = new HashMap<>();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
                String[] nameValue = pair.split("=", 2);
                query.put(nameValue[0], URLDecoder.decode(nameValue.length > 1 ? nameValue[1] : "", StandardCharsets.UTF_8));
            }
            String answer;
            if (query.get("skin") == null) {
                answer = skeletons();
            } else if (query.get("css") == null) {
                answer = specification(query.get("skin"));
            } else {
                answer = css(specification(query.get("skin")), query.get("css"));
            }
            send(exchange, HttpURLConnection.HTTP_OK, answer.getBytes(StandardCharsets.UTF_8));
        } catch (Refusal r) {
            send(exchange, r.status, r.getMessage().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(exchange, HttpURLConnection.HTTP_INTERNAL_ERROR, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The skeleton list: each app folder under webcontent/skeletons with its CSS templates. */
    private String skeletons() {
        StringBuilder xml = new StringBuilder("<skeletons>");
        File[] apps = new File(install, "webcontent/skeletons").listFiles(File::isDirectory);
        Arrays.sort(apps);
        for (File app : apps) {
            xml.append("<app name=\"").append(app.getName()).append("\">");
            String[] templates = app.list((folder, name) -> name.endsWith(".css"));
            Arrays.sort(templates);
            for (String template : templates) {
                xml.append("<skeleton>").append(template.substring(0, template.length() - 4)).append("</skeleton>");
            }
            xml.append("</app>");
        }
        return xml.append("</skeletons>").toString();
    }

    /** The skin's specification: the Content Manager's if it has one, else the reference skin's file. */
    private String specification(String skinName) throws Exception {
        PortalSkin skin = skins.get(skinName.toLowerCase());
        if (skin != null && skin.getSpecification().getValue() != null) {
            return skin.getSpecification().getValue().toString();
        }
        File file = new File(install, "webcontent/skins/" + skinName + "/specification.xml");
        if (!file.isFile()) {
            throw new Refusal(HttpURLConnection.HTTP_NOT_FOUND, "No skin named " + skinName);
        }
        return Files.readString(file.toPath());
    }

    /** The skeleton's CSS template with each ${style} replaced by the specification's value. */
    private String css(String specification, String skeleton) throws Exception {
        File template = new File(install, "webcontent/skeletons/" + skeleton + ".css");
        if (!template.isFile()) {
            throw new Refusal(HttpURLConnection.HTTP_NOT_FOUND, "No skeleton named " + skeleton);
        }
        Map<String, String> values = new HashMap<>();
        NodeList styles = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(specification.getBytes(StandardCharsets.UTF_8)))
                .getElementsByTagName("style");
        for (int i = 0; i < styles.getLength(); i++) {
            org.w3c.dom.Element style = (org.w3c.dom.Element) styles.item(i);
            values.put(style.getAttribute("name"), style.getAttribute("value"));
        }
        Matcher place = STYLE.matcher(Files.readString(template.toPath()));
        StringBuilder css = new StringBuilder();
        while (place.find()) {
            place.appendReplacement(css, Matcher.quoteReplacement(values.getOrDefault(place.group(1), place.group())));
        }
        place.appendTail(css);
        return css.toString();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static TokenProp token(String value) {
        TokenProp prop = new TokenProp();
        prop.setValue(value);
        return prop;
    }

    private static StringProp string(String value) {
        StringProp prop = new StringProp();
        prop.setValue(value);
        return prop;
    }

    /** The search path of the skin with the given name */
    private static StringProp searchPath(String name) {
        return string(SKINS + " and @defaultName='" + name + "']");
    }

    private static BooleanProp published(boolean value) {
        BooleanProp prop = new BooleanProp();
        prop.setValue(value);
        return prop;
    }
}
