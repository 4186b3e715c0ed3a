/*
 * Prints a table of all skins from the service, with each skin's name, published flag and whether
 * it is a default skin. A null list prints nothing and returns false.
 */
package com.norbevia.css.skintool.command;

import com.norbevia.css.skintool.NorbeviaBISessionTimeoutException;
import com.norbevia.css.skintool.ICssService;
import com.norbevia.css.skintool.MessagesManager;
import com.norbevia.developer.schemas.bibus._3.BaseClass;
import com.norbevia.developer.schemas.bibus._3.PortalSkin;

import java.util.Locale;

/**
 * Lists skin information
 * 
 *
 */
public class ListCommand extends Command {

	private ICssService cssService;
	
	public ListCommand(String[] params, ICssService service){
		cssService = service;
	}
	
	@Override
	public boolean execute() throws NorbeviaBISessionTimeoutException {
		boolean result = false;
				
		BaseClass[] results = cssService.getListOfSkins();
		if (results != null) {
			prompt.tell(MessagesManager.getInstance().getMessage(Locale.ENGLISH,"CMDLN_AVAILABLE_STYLES"));
			// Columns are right-aligned to widths 15, 10 and 10, so a name like blue gets 11
			// leading spaces.
			String line = String.format("%1$15s %2$10s %3$10s", "Name", "Published", "System");
			prompt.tell(line);
			prompt.tell("=====================================");
			for (int i = 0; i < results.length; i++) {
				// Each entry is cast to PortalSkin, so the array must hold only skins, and the
				// default check calls the service once per row.
				PortalSkin skin = (PortalSkin) results[i];
				line = String.format("%1$15s %2$10s %3$10s", skin
						.getDefaultName().getValue(), skin.getPublished()
						.isValue(), cssService.isDefaultSkin(skin
						.getDefaultName().getValue()));
				prompt.tell(line);
			}
			result = true;
		}	
		return result;
	}

	public void printHelp() {
		prompt.tell(MessagesManager.getInstance().getMessage(Locale.ENGLISH,"CMDLN_HELP_LIST"));	
	}		

}
