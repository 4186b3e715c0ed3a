/*
 * Prints general help when no command name is given; otherwise it builds that command through the
 * factory and prints that command's help.
 */
package com.norbevia.css.skintool.command;

import com.norbevia.css.skintool.CommandFactory;
import com.norbevia.css.skintool.MessagesManager;

import java.util.Locale;

/**
 * Prints help information
 * 
 *
 */
public class HelpCommand extends Command {
	
	private String commandName = "";
	
	public HelpCommand(String[] params) {
		try {
			commandName = params[1];
		} catch (ArrayIndexOutOfBoundsException aoobe) {
			printHelp();
		}	
	}
	
	@Override
	public boolean execute() {
		if (!"".equals(commandName)) {
			// The placeholder second word lets constructors that read params[1] find a value
			// instead of reporting a syntax error.
			ICommand command = CommandFactory.createCommand(commandName +" second parameter");
			command.printHelp();		
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void printHelp() {
		prompt.tell(MessagesManager.getInstance().getMessage(Locale.ENGLISH,"CMDLN_HELP"));
	}

}
