/*
 * Runs the skin tool end to end against a BIServer built on the install tree three folders up from
 * the working directory, and checks the skin files under its temp folder. All tests share one
 * server, one signed-in session and one output buffer. startServer builds a Console on that buffer
 * and logs on. run feeds a command line and the user's answers through the Prompt singleton and
 * returns what was told, while console starts the tool as a separate JVM. Skins live in the
 * server's memory, but files under temp stay between runs, so tests delete or overwrite the files
 * they check first.
 */
package com.norbevia.css.skintool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norbevia.standin.BIServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The jobs of the skin tool, run in the copy of the stand-in install tree under target/ (the
 * working directory), against the stand-in BI server: commands as CommandFactory makes them for
 * the logged-on Console, and the tool itself as users start it.
 */
class SkinToolTest {

    private static final Path TEMP = Path.of("../../../temp");

    /**
     * Given to the Console as its output with autoflush on; it is reset before each check so the
     * check reads only its own command's messages.
     */
    private static final ByteArrayOutputStream output = new ByteArrayOutputStream();

    /**
     * Static and replaced by serverDownThenSessionTimeout, so stopServer stops whichever server is
     * current.
     */
    private static BIServer server;

    @BeforeAll
    static void startServer() throws Exception {
        server = new BIServer(new File("../../.."));
        logOn();
    }

    private static void logOn() throws Exception {
        // Created before connecting because CRNConnect takes the dispatcher URL from Console; the
        // empty input means no step waits on a typed answer.
        new Console(new ByteArrayInputStream(new byte[0]), new PrintStream(output, true));
        CRNConnect.getInstance().connectToNorbeviaServer();
        // These must match the install tree's accounts file, whose namespace entry and user.admin
        // entry the server checks; success stores the passport that every later command uses.
        assertTrue(CRNConnect.getInstance().doLogin("admin", "secret".toCharArray(), "Local"));
    }

    @AfterAll
    static void stopServer() {
        server.stop();
    }

    /** Runs a command line as the Console does, with the user's answers, and returns what it told. */
    private static String run(String line, String answers) throws Exception {
        // Replaces the Prompt's reader, so each question reads the next line of answers; once they
        // run out, a question gets null.
        Prompt.getInstance().setInput(new ByteArrayInputStream(answers.getBytes(StandardCharsets.UTF_8)));
        output.reset();
        CommandFactory.createCommand(line).execute();
        return output.toString(StandardCharsets.UTF_8);
    }

    private static String run(String line) throws Exception {
        return run(line, "");
    }

    /** The bundle's text of a message, which must not be its bare ID. */
    private static String msg(String id, Object... args) {
        String text = MessagesManager.getInstance().getMessage(Locale.ENGLISH, id, args);
        assertFalse(text.contains("CMDLN_"), text);
        return text;
    }

    private static void assertTold(String told, String id, Object... args) {
        // Checks containment, not equality, because a command may tell several lines, such as an
        // error followed by help.
        assertTrue(told.contains(msg(id, args)), told);
    }

    private static Path skinFile(String skin) {
        return TEMP.resolve(skin + ".xml");
    }

    private static void newSkin(String skin) throws Exception {
        assertTold(run("new corporate " + skin), "CMDLN_NEW_SUCCESSFUL", skin);
    }

    /** Replaces the corporate header colour in the skin's file with red. */
    private static void editSkin(String skin) throws Exception {
        // If the file holds no #336699, nothing changes and the later checks for #ff0000 fail.
        Files.writeString(skinFile(skin), Files.readString(skinFile(skin)).replace("#336699", "#ff0000"));
    }

    /** Runs the tool in a process of its own, as users start it, in the given folder. */
    private static String console(File folder, String input) throws Exception {
        String java = System.getProperty("java.home") + "/bin/java";
        // Same JVM and class path as the tests, with stderr merged so error messages come back
        // too.
        Process process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                Console.class.getName()).directory(folder).redirectErrorStream(true).start();
        process.getOutputStream().write(input.getBytes(StandardCharsets.UTF_8));
        // Closing stdin gives the tool end of input instead of leaving a read blocked.
        process.getOutputStream().close();
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));
        return new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    void startLogOnListAndLogOff() throws Exception {
        // Answers in order: user name, password, namespace, then the commands list and exit.
        String told = console(new File("."), "admin\nsecret\nLocal\nlist\nexit\n");
        assertTold(told, "CMDLN_LOGIN_SUCCESSFUL");
        // Expects a row for corporate followed by two true columns; the server seeds each
        // reference skin as published.
        assertTrue(told.matches("(?s).*\\n\\s+corporate\\s+true\\s+true\\n.*"), told);
        assertTold(told, "CMDLN_LOGOFF_SUCCESSFUL");
    }

    @Test
    void startWithoutConfigurationEnds() throws Exception {
        // The parent folder holds no configuration, so the tool must stop before asking for a user
        // name.
        String told = console(new File(".."), "");
        assertTold(told, "CMDLN_UNABLE_TO_READ_CONF_FILE");
        assertFalse(told.contains(msg("CMDLN_USER_NAME")), told);
    }

    @Test
    void logOnRefusesWrongPasswordAndUnknownNamespace() {
        output.reset();
        // The failed logon throws before any passport is stored, so the session from logOn stays
        // in use for later tests.
        assertFalse(CRNConnect.getInstance().doLogin("admin", "wrong".toCharArray(), "Local"));
        assertTold(output.toString(), "CMDLN_INVALID_USERNAME");
        output.reset();
        // The server checks the namespace before the user, and doLogin tells this case apart by
        // the exception's message.
        assertFalse(CRNConnect.getInstance().doLogin("admin", "secret".toCharArray(), "Elsewhere"));
        assertTold(output.toString(), "CMDLN_INVALID_NAMESPACE");
    }

    @Test
    void serverDownThenSessionTimeout() throws Exception {
        // With nothing listening, the socket probe fails and connectToNorbeviaServer throws before
        // replacing cmService, which keeps the old passport.
        server.stop();
        NorbeviaBIUnavailableException down = assertThrows(NorbeviaBIUnavailableException.class,
                () -> CRNConnect.getInstance().connectToNorbeviaServer());
        assertTrue(down.toString().startsWith(msg("CMDLN_UNABLE_TO_CONNECT")), down.toString());

        // A new server holds no sessions, so the kept passport is refused with 403, which must
        // surface as the session timeout.
        server = new BIServer(new File("../../.."));
        NorbeviaBISessionTimeoutException timeout = assertThrows(NorbeviaBISessionTimeoutException.class,
                () -> run("list"));
        assertEquals(msg("CMDLN_SESSION_TIMEOUT"), timeout.toString());
        // Restores a session for the tests that run after this one.
        logOn();
    }

    @Test
    void newCreatesUnpublishedSkinFromBase() throws Exception {
        // Starts with no file, so the check reads what this run writes rather than a leftover.
        Files.deleteIfExists(skinFile("fresh"));
        newSkin("fresh");
        assertTrue(Files.readString(skinFile("fresh")).contains("name=\"fresh\""));
        assertTrue(run("list").matches("(?s).*\\n\\s+fresh\\s+false\\s+false\\n.*"));
    }

    @Test
    void newRefusesMissingArgumentUnknownBaseAndTakenName() throws Exception {
        String told = run("new corporate");
        assertTold(told, "CMDLN_INVALID_NEW_SYNTAX");
        assertTold(told, "CMDLN_HELP_NEW");
        assertTold(run("new nosuch orphan"), "CMDLN_SKIN_NOT_EXIST", "orphan");
        newSkin("taken");
        // The server refuses a name it already holds, compared in lower case.
        told = run("new classic taken");
        assertTold(told, "CMDLN_UNABLE_TO_NEW", "taken");
        assertTold(told, "CMDLN_UNABLE_TO_NEW2");
    }

    @Test
    void downloadWritesSpecificationAndAsksBeforeOverwriting() throws Exception {
        // Deleted first, so this download writes without asking.
        Files.deleteIfExists(skinFile("modern"));
        assertTold(run("download modern"), "CMDLN_DOWNLOAD_SUCCESSFUL", "modern");
        assertTrue(Files.readString(skinFile("modern")).contains("<skin name=\"modern\""));

        Files.writeString(skinFile("modern"), "mine");
        // With an existing file the tool asks first: n keeps the file, and y overwrites it.
        String told = run("download modern", "n\n");
        assertTold(told, "CMDLN_CONFIRM_DOWNLOAD");
        assertEquals("mine", Files.readString(skinFile("modern")));
        assertTold(run("download modern", "y\n"), "CMDLN_DOWNLOAD_SUCCESSFUL", "modern");
    }

    @Test
    void validateChecksSchemaWellFormednessAndSize() throws Exception {
        newSkin("checked");
        assertTold(run("validate checked"), "CMDLN_VALIDATE_SUCCESSFUL", "checked");

        // Well-formed but with the wrong root element; the message must name it.
        Files.writeString(skinFile("checked"), "<palette name=\"checked\"/>");
        String told = run("validate checked");
        assertTold(told, "CMDLN_UNABLE_TO_VALIDATE2", "checked");
        assertTrue(told.contains("palette"), told);
        Files.writeString(skinFile("checked"), "<skin name=\"checked\">");
        assertTold(run("validate checked"), "CMDLN_UNABLE_TO_VALIDATE2", "checked");

        // A file of 256001 bytes must be refused for its size.
        Files.writeString(skinFile("checked"), " ".repeat(256001));
        assertTold(run("validate checked"), "CMDLN_SKIN_FILE_TO_LARGE");
    }

    @Test
    void saveUploadsEditedSpecification() throws Exception {
        newSkin("edited");
        editSkin("edited");
        assertTold(run("save edited"), "CMDLN_SAVE_SUCCESSFUL", "edited");
        // Removing the local copy lets the download write without asking, so the red colour can
        // only have come from the server.
        Files.delete(skinFile("edited"));
        run("download edited");
        assertTrue(Files.readString(skinFile("edited")).contains("#ff0000"));
    }

    @Test
    void saveRefusesReferenceUnknownAndInvalidSkins() throws Exception {
        assertTold(run("save corporate"), "CMDLN_UNABLE_TO_SAVE_SYSTEM", "corporate");
        assertTold(run("save nosuch"), "CMDLN_INVALID_SKIN_NAME", "nosuch");
        newSkin("broken");
        Files.writeString(skinFile("broken"), "<skin name=\"broken\"/>");
        String told = run("save broken");
        assertTold(told, "CMDLN_UNABLE_TO_VALIDATE2", "broken");
        assertFalse(told.contains(msg("CMDLN_SAVE_SUCCESSFUL", "broken")), told);
    }

    @Test
    void generateWritesEachSkeletonsCssFromSavedSpecification() throws Exception {
        newSkin("painted");
        editSkin("painted");
        // The server fills each ${style} in a skeleton's CSS template from the specification's
        // style elements.
        assertTold(run("generate painted", "y\n"), "CMDLN_GENERATE_SUCCESSFUL", "painted");
        assertTrue(Files.readString(TEMP.resolve("painted/portal/default.css")).contains(".portalHeader { background-color: #ff0000;"));
        assertTrue(Files.readString(TEMP.resolve("painted/viewer/report.css")).contains("font-family: Verdana"));

        // Overwrites any edited local corporate file, then expects corporate's own #336699 header.
        run("download corporate", "y\n");
        assertTold(run("generate corporate", "y\n"), "CMDLN_GENERATE_SUCCESSFUL", "corporate");
        assertTrue(Files.readString(TEMP.resolve("corporate/portal/default.css")).contains(".portalHeader { background-color: #336699;"));
        assertTold(run("generate nosuch", "y\n"), "CMDLN_INVALID_SKIN_NAME", "nosuch");

        // no file of the skin stays open
        String painted = TEMP.resolve("painted").toRealPath().toString();
        // Each entry is a link to a file this JVM holds open, so one that resolves under painted
        // means a generated file stayed open; this needs a /proc file system.
        for (File descriptor : new File("/proc/self/fd").listFiles()) {
            assertFalse(descriptor.getCanonicalPath().startsWith(painted), descriptor.getCanonicalPath());
        }
    }

    @Test
    void generateFallsBackToCorporateWhenTheBaseIsGone() throws Exception {
        newSkin("parent");
        assertTold(run("new parent child"), "CMDLN_NEW_SUCCESSFUL", "child");
        run("delete parent", "y\n");
        // Once parent is deleted, its search path selects no skin, so the server answers child's
        // base with an empty list.
        assertTold(run("generate child", "y\n"), "CMDLN_GENERATE_SUCCESSFUL", "child");
        assertTrue(Files.exists(TEMP.resolve("child/portal/default.css")));
    }

    @Test
    void publishMarksSkinPublished() throws Exception {
        newSkin("shown");
        assertTold(run("publish shown"), "CMDLN_PUBLISH_SUCCESSFUL", "shown");
        // Publishing changes only the first flag; the second stays false.
        assertTrue(run("list").matches("(?s).*\\n\\s+shown\\s+true\\s+false\\n.*"));
        assertTold(run("publish nosuch"), "CMDLN_INVALID_SKIN_NAME", "nosuch");
    }

    @Test
    void deleteRemovesSkinAndItsFileButNotReferenceSkins() throws Exception {
        newSkin("gone");
        assertTold(run("delete gone", "y\n"), "CMDLN_DELETE_SUCCESSFUL", "gone");
        assertFalse(Files.exists(skinFile("gone")));
        assertFalse(run("list").contains("gone"));

        String told = run("delete corporate", "y\n");
        assertTold(told, "CMDLN_UNABLE_TO_DELETE", "corporate");
        assertTold(told, "CMDLN_UNABLE_TO_DELETE2");
    }

    @Test
    void zipArchivesFilesUnderSkinFolder() throws Exception {
        Files.createDirectories(TEMP.resolve("packed/portal"));
        Files.writeString(TEMP.resolve("packed/portal/default.css"), "body {}");
        assertTold(run("zip packed"), "CMDLN_ZIP_SUCCESSFUL", "packed");
        List<String> entries = new ArrayList<>();
        try (ZipFile zip = new ZipFile(TEMP.resolve("packed.zip").toFile())) {
            zip.stream().forEach(entry -> entries.add(entry.getName()));
        }
        // Exactly one entry, with no folder entries, named from the skin folder with a leading
        // slash.
        assertEquals(List.of("/packed/portal/default.css"), entries);
    }

    @Test
    void messagesFormattedAtOnceKeepTheirOwnArguments() throws Exception {
        String mine = msg("CMDLN_SAVE_SUCCESSFUL", "mine");
        // Formats a different message on a second thread while this thread formats its own;
        // formatter state shared between threads would mix their arguments.
        Thread other = new Thread(() -> {
            for (int i = 0; i < 20000; i++) {
                msg("CMDLN_DELETE_SUCCESSFUL", "other");
            }
        });
        other.start();
        for (int i = 0; i < 20000; i++) {
            assertEquals(mine, msg("CMDLN_SAVE_SUCCESSFUL", "mine"));
        }
        other.join();
    }

    @Test
    void helpShowsToolCommandAndUnknownHelp() throws Exception {
        assertTold(run("help"), "CMDLN_HELP");
        assertTold(run("help save"), "CMDLN_HELP_SAVE");
        assertTold(run("frobnicate now"), "CMDLN_HELP_UNKNOWN", "frobnicate");
    }
}
