/*
 * Creates a skin as a copy of an existing one. execute checks that the base exists or is a default
 * skin and that the new name is free. It then fetches the base into a cached XML file named after
 * the new skin, rewrites that file's skin name and schema location, and asks the service to create
 * the skin. The steps are chained, so a failure stops the later ones.
 */
package com.norbevia.css.skintool.command;

import com.norbevia.css.skintool.NorbeviaBISessionTimeoutException;
import com.norbevia.css.skintool.ICssService;
import com.norbevia.css.skintool.MessagesManager;

import java.io.File;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Create command to create new skins
 * 
 *
 */
public class NewCommand extends Command {

	private String baseName = "";
	private String skinName = "";
	private ICssService cssService;

	public NewCommand(String[] params, ICssService service) {
		cssService = service;
		try {
			baseName = params[1];
			// Both names are required. If only a base name is given, baseName is set before the
			// exception, but canExecute still blocks execution.
			skinName = params[2];
		} catch (ArrayIndexOutOfBoundsException aoobe) {
			prompt.tell(MessagesManager.getInstance().getMessage(Locale.ENGLISH,"CMDLN_INVALID_NEW_SYNTAX"));
			printHelp();
			canExecute = false;
		}
	}

	public boolean execute() throws NorbeviaBISessionTimeoutException {
		boolean result = false;
		if (!canExecute) { return result; }
		// The new name is checked before baseName is lowercased. Only the base is lowercased, e.g.
		// Corporate becomes corporate for the service calls.
		boolean skinExists = cssService.doesSkinExist(skinName);
		Object[] args = {skinName};
		if (cssService.isDefaultSkin(baseName) || cssService.doesSkinExist(baseName)) {
			baseName = baseName.toLowerCase();
			if (!skinExists) {
				// replaceSkinName reads temp/<skinName>.xml, so the fetch must have produced that
				// file before the rewrite, and createSkin runs only after the rewrite succeeds.
				if (cssService.getSkin(baseName, skinName) && replaceSkinName(baseName, skinName) && cssService.createSkin(baseName, skinName)) {
					prompt.tell(MessagesManager.getInstance().getMessage(Locale.ENGLISH,"CMDLN_NEW_SUCCESSFUL", args));
					result = true;
				} else {
					prompt.tell(MessagesManager.getInstance().getMessage(Locale.ENGLISH,"CMDLN_UNABLE_TO_NEW", args));
					result = false;
				}
			} else {
				prompt.tell(MessagesManager.getInstance().getMessage(Locale.ENGLISH,"CMDLN_UNABLE_TO_NEW", args));
				prompt.tell(MessagesManager.getInstance().getMessage(Locale.ENGLISH,"CMDLN_UNABLE_TO_NEW2"));
				result = false;				
			}
		} else {
			prompt.tell(MessagesManager.getInstance().getMessage(Locale.ENGLISH,"CMDLN_SKIN_NOT_EXIST", args));
			return result;
		}
		return result;
	}

	/**
	 * Sets the skin name and schema location in the cached skin file
	 * @param baseName
	 * @param skinName
	 * @return false if an error occurs
	 */
	private boolean replaceSkinName(String baseName,String skinName) {
		try {
			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			// External entities are disabled and entity references are left unexpanded before the
			// cached file is parsed.
			docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			docFactory.setExpandEntityReferences(false);
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
			Document doc = docBuilder.parse("../../../temp/" + skinName + ".xml");
			NodeList nodeList = doc.getElementsByTagName("skin");
			// Only the first skin element is changed. A file without one, or without the name or
			// schema attributes, throws and yields false.
			Node node = nodeList.item(0);
			node.getAttributes().getNamedItem("name").setNodeValue(skinName);
			node.getAttributes().getNamedItem("xsi:noNamespaceSchemaLocation").setNodeValue("../bin/utilities/StyleManager/cssstyles.xsd");			
			// write the content into xml file
			TransformerFactory transformerFactory = TransformerFactory
					.newInstance();
			Transformer t = transformerFactory.newTransformer();
			// The transformer writes back over the same file that was parsed.
			Result result = new StreamResult(new File("../../../temp/" + skinName + ".xml"));
			Source source = new DOMSource(doc);
			t.transform(source, result);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public void printHelp() {
		prompt.tell(MessagesManager.getInstance().getMessage(Locale.ENGLISH,"CMDLN_HELP_NEW"));
	}
}
