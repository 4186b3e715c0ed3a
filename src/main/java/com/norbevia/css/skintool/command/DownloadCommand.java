/*
 * Fetches a named skin through the service. If a cached XML file of that name already exists in
 * the temp directory, the user is asked first, and declining returns false with no message.
 */
package com.norbevia.css.skintool.command;

import com.norbevia.css.skintool.NorbeviaBISessionTimeoutException;
import com.norbevia.css.skintool.ICssService;
import com.norbevia.css.skintool.MessagesManager;

import java.util.Locale;

/**
 * Downloads an existing skin
 * 
 *
 */
public class DownloadCommand extends Command {
	private String skinName;
	private ICssService cssService;
	
	public DownloadCommand(String[] params, ICssService service){
		cssService = service;
		try {
			skinName = params[1]; 
		} catch (ArrayIndexOutOfBoundsException aoobe) {
			prompt.tell(MessagesManager.getInstance().getMessage(Locale.ENGLISH,"CMDLN_INVALID_DOWNLOAD_SYNTAX"));
			printHelp();
			canExecute =  false;
		}
	}
	
	@Override
	public boolean execute() throws NorbeviaBISessionTimeoutException {
		boolean result = false;
		if (!canExecute) { return result; }
		
		// With no cached file the fetch runs without asking; in expert mode confirm also skips the
		// question.
		if (fileExists("../../../temp/" + skinName + ".xml")) {
			if (confirm(MessagesManager.getInstance().getMessage(Locale.ENGLISH,"CMDLN_CONFIRM_DOWNLOAD"))) {
				result = getSkin();
			}
		} else {
			result = getSkin();
		}		
		return result;
	}
	
	/**
	 * Wraps the service call, printing a success or failure message with the skin name and
	 * returning the service's result.
	 */
	private boolean getSkin() throws NorbeviaBISessionTimeoutException {
		Object[] args = {skinName};
		boolean result;
		if (this.cssService.getSkin(skinName)) {
			prompt.tell(MessagesManager.getInstance().getMessage(Locale.ENGLISH,"CMDLN_DOWNLOAD_SUCCESSFUL", args));
			result = true;
		} else {
			prompt.tell(MessagesManager.getInstance().getMessage(Locale.ENGLISH,"CMDLN_UNABLE_TO_DOWNLOAD", args));
			result = false;			
		}
		return result;
	}
	
	@Override
	public void printHelp() {
		prompt.tell(MessagesManager.getInstance().getMessage(Locale.ENGLISH,"CMDLN_HELP_DOWNLOAD"));		
	}

}
