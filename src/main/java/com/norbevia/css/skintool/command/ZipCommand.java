package com.norbevia.css.skintool.command;

import com.norbevia.css.skintool.NorbeviaBISessionTimeoutException;
import com.norbevia.css.skintool.ICssService;
import com.norbevia.css.skintool.MessagesManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipCommand extends Command
{

	private ICssService cssService;
	
	private String skinName;
	
	/**
	 * Initializes the command with the CSS service to use when executing the
	 * command and stores the skin name passed in the command.
	 * 
	 * 
	 * @param params - the command parameters, the skin name at index 1
	 * @param service
	 */
	public ZipCommand(String[] params, ICssService service)
	{
		cssService = service;
		try
		{
			skinName = params[1];
		}
		catch (ArrayIndexOutOfBoundsException aoobe)
		{
			// With fewer than two parameters skinName stays null, and execute then returns false
			// without output.
			prompt.tell(MessagesManager.getInstance().getMessage(Locale.ENGLISH,"CMDLN_INVALID_ZIP_SYNTAX" ));
			printHelp();
			// Set the can execute flag to false
			canExecute = false;
		}
	}
		
	
	/**
	 * Creates a zip archive of the skin files.
	 * 
	 * 
	 * @return whether the zip operation was successful or not.
	 */
	public boolean execute() throws NorbeviaBISessionTimeoutException 
	{
		boolean result = false;
		if (canExecute)
		{
			Object[] args = { skinName};
			
			if (createZipArchive(skinName))
			{
	 			prompt.tell (MessagesManager.getInstance().getMessage(Locale.ENGLISH,"CMDLN_ZIP_SUCCESSFUL", args));	
	 			result = true;
			}
			else
			{
 	 			prompt.tell (MessagesManager.getInstance().getMessage(Locale.ENGLISH,"CMDLN_UNABLE_TO_ZIP", args) );	 
	 			result = false;
			}
		}
		return result;
	}


	private boolean createZipArchive(String skinName)
	{
		try
		{
			// The archive is written next to the skin directory as ../../../temp/<skin>.zip. It is
			// closed only after zipDir returns.
			ZipOutputStream zos = new ZipOutputStream(new FileOutputStream("../../../temp/"  + skinName + ".zip"));
			zipDir("../../../temp/" + skinName, zos);
			zos.close();
			return true;
		}
		catch (Exception e)
		{
			// Any exception opening or closing the archive gives false, and execute then prints
			// the failure message.
			return false;
		}
	}
	
	/**
	 * Adds the files in the given directory to the zip stream, recursing
	 * into subdirectories.
	 */
	private void zipDir(String dirName, ZipOutputStream zos)
	{
		// Exceptions here are printed and not rethrown, so createZipArchive does not see them.
		try 
		{
			File dir = new File(dirName);

			File[] dirList = dir.listFiles();
			byte[] buf = new byte[2156];
			ZipEntry entry;
			int bytesIn = 0;
			for (int i = 0; i < dirList.length; i++)
			{
				// Directories get no entry of their own. Their files carry the directory in their
				// names.
				if (dirList[i].isDirectory())
				{
					zipDir(dirList[i].getPath(), zos);
				}
				else
				{
					// The entry name drops the first 13 characters of the path, so it depends on
					// the "../../../temp/" prefix. For example, "../../../temp/blue/a.css" becomes
					// "/blue/a.css".
					entry = new ZipEntry(dirList[i].getPath().substring(13));
					zos.putNextEntry(entry);
					
					FileInputStream fis = new FileInputStream(dirList[i]);
					while((bytesIn = fis.read(buf)) != -1)
					{
			            zos.write(buf, 0, bytesIn);
			        }
					// Each input file is closed before the next entry begins.
					fis.close();
					
				}
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	public void printHelp()
	{
		prompt.tell (MessagesManager.getInstance().getMessage(Locale.ENGLISH,"CMDLN_HELP_ZIP" ));		
	}
}
