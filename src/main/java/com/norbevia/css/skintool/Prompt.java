package com.norbevia.css.skintool;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;

/**
 * Singleton through which the skin tool talks to its user: messages and
 * questions go to the output stream, answers come from the input stream.
 */
public class Prompt {

    /** Stores the singleton instance */
    private static Prompt prompt = null;

    /** Stores the stream the answers come from */
    private InputStream input = System.in;

    /** Stores the reader of the answers, one a line */
    private BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));

    /** Stores the stream the messages and questions go to */
    private PrintStream output = System.out;

    /**
     * Retrieves the Prompt singleton.
     */
    public static synchronized Prompt getInstance() {
        // Created on first use; synchronized, so concurrent first calls share one instance.
        if (prompt == null) {
            prompt = new Prompt();
        }
        return prompt;
    }

    /**
     * Sets the stream to read the user's answers from.
     * 
     * @param in The input stream.
     */
    public void setInput(InputStream in) {
        // The stream is kept beside the reader so askForPassword can tell whether answers still
        // come from System.in. Any text the old reader had buffered is dropped.
        input = in;
        reader = new BufferedReader(new InputStreamReader(in));
    }

    /**
     * Sets the stream to send messages and questions to.
     * 
     * @param out The output stream.
     */
    public void setOutput(PrintStream out) {
        output = out;
    }

    /**
     * Tells the user a message.
     * 
     * @param message The message.
     */
    public void tell(String message) {
        output.println(message);
    }

    /**
     * Asks the user a question and reads the answer.
     * 
     * @param question The question.
     * @return The answer, or null at the end of the input.
     */
    public String ask(String question) {
        // The question stays on the answer's line, so the stream is flushed before readLine
        // blocks.
        output.print(question + " ");
        output.flush();
        try {
            // An IOException also gives null, so callers see it as the end of the input.
            return reader.readLine();
        } catch (IOException ioe) {
            return null;
        }
    }

    /**
     * Asks the user for a password, which is not echoed when the input is a
     * terminal; other input is read as a line.
     * 
     * @param question The question.
     * @return The password, or null at the end of the input.
     */
    public char[] askForPassword(String question) {
        java.io.Console console = System.console();
        // System.console() is null when no terminal is attached. The terminal is used only while
        // answers still come from System.in; after setInput, the password is read as a line from
        // the set stream.
        if (console != null && input == System.in) {
            return console.readPassword("%s ", question);
        }
        String answer = ask(question);
        return answer == null ? null : answer.toCharArray();
    }
}
