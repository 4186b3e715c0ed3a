/*
 * Publishes a named skin through the service after checking that it exists, and reports success,
 * failure or an unknown name. Unlike delete and save, it asks no confirmation and does not refuse
 * default skins.
 */
package com.norbevia.css.skintool.command;

import com.norbevia.css.skintool.NorbeviaBISessionTimeoutException;
import com.norbevia.css.skintool.ICssService;
import com.norbevia.css.skintool.MessagesManager;

import java.util.Locale;

/**
 * Publishes a skin
 * 
 *
 */
public class PublishCommand extends Command {
	
	private ICssService cssService;
	private String skinName;

	public PublishCommand(String[] params, ICssService service) {
		cssService = service;
		try {
			skinName = params[1];
		} catch (ArrayIndexOutOfBoundsException aoobe) {
			prompt.tell(MessagesManager.getInstance().getMessage(Locale.ENGLISH,"CMDLN_INVALID_PUBLISH_SYNTAX"));
			printHelp();
			canExecute = false;
		}
	}

	public boolean execute() throws NorbeviaBISessionTimeoutException {
		boolean result = false;
		// The constructor already reported any syntax error, so this returns false without a
		// message.
		if (!canExecute) { return result; }
		
		Object[] args = {skinName};
		if (this.cssService.doesSkinExist(skinName)) {
			// The service's boolean decides both the message and the return value.
			if (this.cssService.publishSkin(skinName)){
				prompt.tell(MessagesManager.getInstance().getMessage(Locale.ENGLISH,"CMDLN_PUBLISH_SUCCESSFUL", args));
				result = true;
			} else {
				prompt.tell(MessagesManager.getInstance().getMessage(Locale.ENGLISH,"CMDLN_UNABLE_TO_PUBLISH", args));			
				result = false;
			}
		} else {
			prompt.tell(MessagesManager.getInstance().getMessage(Locale.ENGLISH,"CMDLN_INVALID_SKIN_NAME", args));
			result = false;	
		}
		return result;
	}

	public void printHelp() {
		prompt.tell(MessagesManager.getInstance().getMessage(Locale.ENGLISH,"CMDLN_HELP_PUBLISH"));
	}
	

}
