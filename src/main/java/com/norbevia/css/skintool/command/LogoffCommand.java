/*
 * Logs off through the service that CRNConnect.getCMService returns, then ends the JVM with status
 * 0. A RemoteException only skips the success message, and callers never see the false return.
 */
package com.norbevia.css.skintool.command;

import com.norbevia.css.skintool.CRNConnect;
import com.norbevia.css.skintool.MessagesManager;

import java.rmi.RemoteException;
import java.util.Locale;

/**
 * Terminates the BI session
 * 
 *
 */
public class LogoffCommand extends Command {

	@Override
	public boolean execute() {
		try {
			CRNConnect.getInstance().getCMService()
					.logoff();
			prompt.tell(MessagesManager.getInstance().getMessage(Locale.ENGLISH,"CMDLN_LOGOFF_SUCCESSFUL"));
		} catch (RemoteException e) {
			// exit regardless of the logoff outcome
		}
		System.exit(0);
		return false;
	}

	@Override
	public void printHelp() {
	}
}
