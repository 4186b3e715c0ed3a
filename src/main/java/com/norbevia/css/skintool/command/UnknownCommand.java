package com.norbevia.css.skintool.command;

import com.norbevia.css.skintool.MessagesManager;

import java.util.Locale;

/**
 * Unknown command if we cannot decipher the command being sent in
 * 
 *
 */
public class UnknownCommand extends Command {
	
	private String command = "";
	
	/**
	 * Holds the unrecognised input, which is echoed in the help message.
	 */
	public UnknownCommand(String command){
		this.command = command;
	}
	@Override
	public void printHelp() {
		Object[] args = {command};
		prompt.tell(MessagesManager.getInstance().getMessage(Locale.ENGLISH,"CMDLN_HELP_UNKNOWN", args));
	}

	@Override
	public boolean execute() {
		printHelp();
		return false;
	}

}
