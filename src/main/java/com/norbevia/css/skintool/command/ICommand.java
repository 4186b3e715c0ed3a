/*
 * Contract that each skin command implements, plus the command words the tool recognizes. The
 * generate and save commands use these words to build text such as validate myskin for the
 * factory.
 */
package com.norbevia.css.skintool.command;

import com.norbevia.css.skintool.NorbeviaBISessionTimeoutException;

/**
 * Command interface for command pattern
 * 
 *
 */
public interface ICommand {

	public boolean execute() throws NorbeviaBISessionTimeoutException;	
	public void printHelp();
	public void setExpertMode(boolean expertMode);
	public boolean isExpertMode();
	
	/* available commands */
	public final String DELETE = "delete";
	public final String LIST = "list";
	public final String HELP = "help";
	public final String DOWNLOAD = "download";
	public final String PUBLISH = "publish";
	public final String GENERATE = "generate";
	public final String SAVE = "save";
	public final String VALIDATE = "validate";
	public final String NEW = "new";
	public final String EXIT = "exit";
	public final String LOGOFF = "logoff";
	public final String ZIP = "zip";
	
}
