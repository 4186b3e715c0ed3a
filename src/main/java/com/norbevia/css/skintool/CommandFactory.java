/*
 * Turns one line typed at the console prompt into a command object, and Console's loop then calls
 * execute on it. The line is cut at single spaces and the first piece picks the command. The whole
 * piece array goes to the command, so each command sees its own name at index 0 and its parameters
 * after it, and most also get the shared CssServiceImpl singleton.
 */
package com.norbevia.css.skintool;

import com.norbevia.css.skintool.command.DeleteCommand;
import com.norbevia.css.skintool.command.DownloadCommand;
import com.norbevia.css.skintool.command.GenerateCommand;
import com.norbevia.css.skintool.command.HelpCommand;
import com.norbevia.css.skintool.command.ICommand;
import com.norbevia.css.skintool.command.ListCommand;
import com.norbevia.css.skintool.command.LogoffCommand;
import com.norbevia.css.skintool.command.NewCommand;
import com.norbevia.css.skintool.command.PublishCommand;
import com.norbevia.css.skintool.command.SaveCommand;
import com.norbevia.css.skintool.command.UnknownCommand;
import com.norbevia.css.skintool.command.ValidateCommand;
import com.norbevia.css.skintool.command.ZipCommand;

/**
 * CommandFactory is a factory to create ICommand objects
 * according to the input from the user.
 * 
 */
public class CommandFactory {
    /**
     * Create an ICommand object to execute the type of command.
     * 
     * @param in The input from the user.
     * 
     * @return The <code>ICommand</code> object for the type of command.
     */
    public static ICommand createCommand(String in) {
        
        // Splitting on one space keeps empty pieces for doubled spaces, so "new  a b" gives
        // ["new", "", "a", "b"], and a null line throws NullPointerException here.
        String[] args = in.split(" ");
        // An empty line gives [""] and a leading space also makes the first piece "", so both
        // cases end in UnknownCommand.
        String command = args[0];
        
        // Matching is exact and case-sensitive, so "Exit" falls through to UnknownCommand.
        if("logoff".equals(command) || "exit".equals(command)) {
            return new LogoffCommand();
        } else if("new".equals(command)) {
            return new NewCommand(args, CssServiceImpl.getInstance());
        } else if("validate".equals(command)) {
            return new ValidateCommand(args, CssServiceImpl.getInstance());
        } else if("save".equals(command)) {
            return new SaveCommand(args, CssServiceImpl.getInstance());
        } else if("generate".equals(command)) {
            return new GenerateCommand(args, CssServiceImpl.getInstance());
        } else if("publish".equals(command)) {
            return new PublishCommand(args, CssServiceImpl.getInstance());
        } else if("download".equals(command)) {
            return new DownloadCommand(args, CssServiceImpl.getInstance());
        } else if("help".equals(command)) {
            // Help is the only command built without the service.
            return new HelpCommand(args);
        } else if("list".equals(command)) {
            return new ListCommand(args, CssServiceImpl.getInstance());
        } else if("delete".equals(command)) {
            return new DeleteCommand(args, CssServiceImpl.getInstance());
        } else if("zip".equals(command)) {
            return new ZipCommand(args, CssServiceImpl.getInstance());
        } else {
            // Only the unmatched first word is passed, not the rest of the line.
            return new UnknownCommand(command);
        }
    }
    
}
