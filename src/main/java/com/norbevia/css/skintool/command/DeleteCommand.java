/*
 * Removes a skin. The constructor takes the name from the second argument word. execute refuses
 * unknown or default skins, asks for confirmation, then deletes the skin through the service and
 * its cached XML copy in the temp directory. Success is reported only when both deletions succeed.
 */
package com.norbevia.css.skintool.command;

import com.norbevia.css.skintool.NorbeviaBISessionTimeoutException;
import com.norbevia.css.skintool.ICssService;
import com.norbevia.css.skintool.MessagesManager;

import java.io.File;
import java.util.Locale;

/**
 * Deletes a skin
 * 
 *
 */
public class DeleteCommand extends Command {
	
	private String skinName;
	private ICssService cssService;
	
	public DeleteCommand(String[] params, ICssService service) {
		cssService = service;
		try {
			skinName = params[1];
		} catch (ArrayIndexOutOfBoundsException aoobe) {
			prompt.tell(MessagesManager.getInstance().getMessage(Locale.ENGLISH,"CMDLN_INVALID_DELETE_SYNTAX"));
			printHelp();
			canExecute = false;
		}
	}
	
	public boolean execute() throws NorbeviaBISessionTimeoutException {
		boolean result = false;
		// A missing name already printed the syntax error and help in the constructor, so this
		// returns false without another message.
		if (!canExecute) { return result; }
		Object[] args = {skinName};
		if (this.cssService.doesSkinExist(skinName)) {
			if (!this.cssService.isDefaultSkin(skinName)) {
				// Declining the question leaves result false and prints nothing.
				if(this.confirm(MessagesManager.getInstance().getMessage(Locale.ENGLISH,"CMDLN_CONFIRM_DELETE", args))){
					// The && short-circuits: if the service delete fails, the cached file is left
					// in place, and either failure prints the same message.
					if (cssService.deleteSkin(skinName) && deleteSkinFile(skinName)) {
						prompt.tell(MessagesManager.getInstance().getMessage(Locale.ENGLISH,"CMDLN_DELETE_SUCCESSFUL", args));
						result = true;
					} else {
						prompt.tell(MessagesManager.getInstance().getMessage(Locale.ENGLISH,"CMDLN_UNABLE_TO_DELETE", args));
						result = false;					
					}				 							
				}
			} else {				
				// Default skins are refused before any question is asked, with a second line of
				// explanation.
				prompt.tell(MessagesManager.getInstance().getMessage(Locale.ENGLISH,"CMDLN_UNABLE_TO_DELETE", args));
				prompt.tell(MessagesManager.getInstance().getMessage(Locale.ENGLISH,"CMDLN_UNABLE_TO_DELETE2"));
				result = false;
			}							
		} else {
			prompt.tell(MessagesManager.getInstance().getMessage(Locale.ENGLISH,"CMDLN_INVALID_SKIN_NAME", args));
			result = false;				
		}
		return result;
	}
	
	/**
	 * Deletes the cached copy of the skin file in the temp directory
	 * @param skinName
	 * @return true if successful
	 */
	private boolean deleteSkinFile(String skinName) {
		File fp = new File("../../../temp/" + skinName + ".xml");
		// A missing cached copy counts as success, so a skin that was never downloaded can still
		// be deleted.
		if(!fp.exists()){
			return true;
		}
		return fp.delete();
	}
	
	public void printHelp() {
		prompt.tell(MessagesManager.getInstance().getMessage(Locale.ENGLISH,"CMDLN_HELP_DELETE"));		
	}
	

}
