/*
 * Builds stylesheets for a skin. After confirmation it runs the validate command, saves the skin,
 * copies source files into a staging folder under temp, then reads the skeleton XML from the
 * service and generates CSS for each skeleton under its app. The base skin is fetched first so its
 * folder can serve as the fallback source. A failure before CSS generation prints a message and
 * returns false; XML errors during generation only print a stack trace.
 */
package com.norbevia.css.skintool.command;

import com.norbevia.css.skintool.NorbeviaBISessionTimeoutException;
import com.norbevia.css.skintool.CommandFactory;
import com.norbevia.css.skintool.ICssService;
import com.norbevia.css.skintool.MessagesManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.Locale;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Command to generate stylesheets for the skin
 * 
 *
 */
public class GenerateCommand extends Command {

	private ICssService cssService;
	private String skinName;
	
	public GenerateCommand(String[] params, ICssService service) {
		cssService = service;
		try {
			skinName = params[1];
		} catch (ArrayIndexOutOfBoundsException aoobe) {
			prompt.tell(MessagesManager.getInstance().getMessage(Locale.ENGLISH,"CMDLN_INVALID_GENERATE_SYNTAX"));
			printHelp();
			canExecute = false;
		}
	}

	public boolean execute() throws NorbeviaBISessionTimeoutException {
		
		if (!canExecute) { return false; }
		// This runs before the existence check, so the service is asked even for unknown names.
		String baseSkin = getBaseSkin(skinName);
		Object[] args = {skinName};
		if (this.cssService.doesSkinExist(skinName)) {
			if (this.confirm(MessagesManager.getInstance().getMessage(Locale.ENGLISH,"CMDLN_CONFIRM_GENERATE", args))){
				// Validation runs as a separate command built from text like validate myskin, and
				// a false result stops before anything is saved.
				ICommand command = CommandFactory.createCommand(ICommand.VALIDATE+" " + skinName);
				if (command.execute()) {
					if (cssService.saveSkin(skinName)) {
						if (!createStagingArea("../../../webcontent/skins", baseSkin, skinName)) {
							Object[] baseArgs = {baseSkin};
							prompt.tell(MessagesManager.getInstance().getMessage(Locale.ENGLISH,"CMDLN_UNABLE_TO_GENERATE_STAGING_AREA", baseArgs));
							return false;
						}
						// Generation results are not checked, so success is reported once staging
						// has worked.
						generateCssFiles(skinName);
						prompt.tell(MessagesManager.getInstance().getMessage(Locale.ENGLISH,"CMDLN_GENERATE_SUCCESSFUL", args));
					} else {
						prompt.tell(MessagesManager.getInstance().getMessage(Locale.ENGLISH,"CMDLN_UNABLE_TO_GENERATE", args));
						return false;
					}
				} else {
					prompt.tell(MessagesManager.getInstance().getMessage(Locale.ENGLISH,"CMDLN_UNABLE_TO_GENERATE", args));
					return false;
				} 				
			}
		} else {
			prompt.tell(MessagesManager.getInstance().getMessage(Locale.ENGLISH,"CMDLN_INVALID_SKIN_NAME", args));	
			return false;
		}		
		return true;
	}
	
	/**
	 * Generate css for each skeleton listed in the skeleton XML
	 */
	private void generateCssFiles(String skinName) {
		String appName = "";
		String skeletonName = "";
		try{
			XMLInputFactory f = XMLInputFactory.newInstance();
			f.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
			XMLStreamReader reader = f.createXMLStreamReader(this.cssService.getSkeletonXML());
			// The first next moves past the document start. The loop keeps the latest app name so
			// each later skeleton is generated as app/skeleton, e.g. app portal with skeleton main
			// gives portal/main.
			reader.next();
			while(reader.hasNext()){
				if(reader.isStartElement()){
					if("app".equals(reader.getLocalName())){
						for(int i = 0; i < reader.getAttributeCount(); ++i){
							if("name".equals(reader.getAttributeLocalName(i))){
								appName = reader.getAttributeValue(i);
								// create directory for css
								File subDir = new File(skinName + "\\" + reader.getAttributeValue(i));
								if(!subDir.exists()){
									subDir.mkdir();
								}
							}
						}
					} else if ("skeleton".equals(reader.getLocalName())){
						// Steps to the element's text event, which holds the skeleton name.
						reader.next();
						skeletonName = reader.getText();
						this.cssService.generateCss(skinName, appName + "/" + skeletonName);
					}
				}
				reader.next();
			}
		} catch(XMLStreamException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Create a temporary directory that contains all the files we need for the skin
	 * @param baseDir The base directory of the webcontent\skins folder
	 * @param fromDir The directory to pull files from
	 * @param toDir The directory the files will go into
	 * @return true if successful
	 */
	private boolean createStagingArea(String baseDir, String fromDir, String toDir) {
		File stagingDir = new File("../../../temp/" + toDir);
		stagingDir.mkdir();
		
		// First check if we have any source files for the toDir
		// If not use the fromDir
		String srcDirPath = baseDir + "/" + toDir;
		File srcDir = new File(srcDirPath);
		// The base skin's folder is used only when the skin has no folder of its own, e.g. a
		// missing skins/blue falls back to skins/classic.
		if(!srcDir.exists()){
			srcDirPath = baseDir + "/" + fromDir;
			srcDir = new File(srcDirPath);
		}
		
		File[] fileList = srcDir.listFiles();
		// A null list means the source is not a readable directory, which counts as failure.
		if (fileList != null) {
			try {
				for (int i = 0; i < fileList.length; i++) {
					if (!fileList[i].isDirectory()) {
						// use nio channels to transfer content
						try (FileChannel in = new FileInputStream(fileList[i]).getChannel();
								FileChannel out = new FileOutputStream(new File(
										stagingDir, fileList[i].getName())).getChannel()) {
							// Copies the whole file in one transfer, and both channels close at
							// the end of the try block.
							in.transferTo(0, in.size(), out);
						}
					} else {
						// Subfolders recurse with this source folder as base, the subfolder name
						// as fallback source and a nested staging target; the recursive result is
						// ignored.
						createStagingArea(srcDirPath, fileList[i].getName(), toDir + "/"
								+ fileList[i].getName());
					}
				}				
			} catch (Exception e) {
				// Any copy error skips the remaining files and reports failure.
				return false;
			}
		} else {
			return false;
		}
		return true;
	}
	
	private String getBaseSkin(String skinName) throws NorbeviaBISessionTimeoutException {
		return cssService.getBaseSkin(skinName);
	}	
	
	@Override
	public void printHelp() {
		prompt.tell(MessagesManager.getInstance().getMessage(Locale.ENGLISH,"CMDLN_HELP_GENERATE"));
	}

}
