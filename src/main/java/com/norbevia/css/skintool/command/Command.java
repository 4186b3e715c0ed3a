/*
 * Base for the skin commands: the constructor binds the shared Prompt, subclasses read their
 * arguments and clear canExecute on bad syntax, and confirm guards risky steps unless expert mode
 * is set.
 */
package com.norbevia.css.skintool.command;

import com.norbevia.css.skintool.NorbeviaBISessionTimeoutException;
import com.norbevia.css.skintool.Prompt;

import java.io.File;

/**
 * Abstract command class
 * 
 *
 */
public abstract class Command implements ICommand {

	protected Prompt prompt;
	private boolean expertMode = false;
	protected boolean canExecute = true;
	
	public Command() {
		prompt = Prompt.getInstance();
	}
	
	abstract public boolean execute() throws NorbeviaBISessionTimeoutException;
	abstract public void printHelp();
	
	public void setExpertMode(boolean expertMode) {
		this.expertMode = expertMode;
	}
	
	public boolean isExpertMode() {
		return expertMode;
	}	
	
	/**
	 * In expert mode this returns true without asking; otherwise only y or yes in any case gives
	 * true, so YES passes while n or a blank reply fails.
	 */
	public boolean confirm(String question) {
		boolean result = true;
		if (!isExpertMode()) {
			String choice = prompt.ask(question);			
			if( "y".equals(choice.toLowerCase()) || "yes".equals(choice.toLowerCase()) ){
				result = true;
			} else {
				result = false;
			}				
		} 
		return result;		
	}
	
	/**
	 * Tests if a file exists
	 * @return true if file exists
	 */
	protected boolean fileExists(String fileName){
		return (new File(fileName)).exists();
	}
}
