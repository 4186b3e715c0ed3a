/*
 * Saves a skin through the service after four checks in order: the skin exists, it is not too
 * large, it is not a default skin, and the validate command passes. Each failed check prints its
 * own message here, except validation, which prints nothing in this method.
 */
package com.norbevia.css.skintool.command;

import com.norbevia.css.skintool.NorbeviaBISessionTimeoutException;
import com.norbevia.css.skintool.CommandFactory;
import com.norbevia.css.skintool.ICssService;
import com.norbevia.css.skintool.MessagesManager;

import java.util.Locale;

/**
 * Saves a skin file
 * 
 *
 */
public class SaveCommand extends Command {

	private ICssService cssService;
	private String skinName;

	public SaveCommand(String[] params, ICssService service) {
		this.cssService = service;
		try {
			skinName = params[1];
		} catch (ArrayIndexOutOfBoundsException aoobe) {
			prompt.tell(MessagesManager.getInstance().getMessage(Locale.ENGLISH,"CMDLN_INVALID_SAVE_SYNTAX"));
			printHelp();
			canExecute = false;
		}
	}

	public boolean execute() throws NorbeviaBISessionTimeoutException {
		boolean result = false;
		if (!canExecute) { return result; }

		Object[] args = {skinName};
		if (this.cssService.doesSkinExist(skinName)) {
			if (!this.cssService.isSkinTooLarge(skinName)) {
				// A default skin is refused with the system-skin message, which leaves result
				// false.
				if (skinName != null && !this.cssService.isDefaultSkin(skinName)) {
					// Validation runs as its own command built from text like validate myskin, and
					// a false result skips saving.
					ICommand command = CommandFactory.createCommand(ICommand.VALIDATE
							+ " " + skinName);
					if (command.execute()) {
						if (this.cssService.saveSkin(skinName)) {
							prompt.tell(MessagesManager.getInstance().getMessage(Locale.ENGLISH,"CMDLN_SAVE_SUCCESSFUL", args));
							result = true;
						} else {
							prompt.tell(MessagesManager.getInstance().getMessage(Locale.ENGLISH,"CMDLN_UNABLE_TO_SAVE", args));
							result = false;
						}
					} else {
						result = false;
					}
				} else {
					prompt.tell(MessagesManager.getInstance().getMessage(Locale.ENGLISH,"CMDLN_UNABLE_TO_SAVE_SYSTEM", args));
				}
			} else {
				// An oversized skin returns false with a message that does not name the skin.
				prompt.tell(MessagesManager.getInstance().getMessage(Locale.ENGLISH,"CMDLN_SKIN_FILE_TO_LARGE"));
			}
		} else {
			prompt.tell(MessagesManager.getInstance().getMessage(Locale.ENGLISH,"CMDLN_INVALID_SKIN_NAME", args));
			result = false;
		}
		return result;
	}

	public void printHelp() {
		prompt.tell(MessagesManager.getInstance().getMessage(Locale.ENGLISH,"CMDLN_HELP_SAVE"));
	}

}
