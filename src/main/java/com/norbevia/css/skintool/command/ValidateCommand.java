package com.norbevia.css.skintool.command;

import com.norbevia.css.skintool.ICssService;
import com.norbevia.css.skintool.MessagesManager;

import java.util.Locale;

import javax.xml.XMLConstants;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

public class ValidateCommand extends Command
{

	
	private String skinName;
	
	
	private ICssService cssService;
	
	/**
	 * Initializes the command with the CSS service to use when executing the
	 * command and stores the skin name passed in the command.
	 * 
	 * 
	 * @param params - the command parameters, the skin name at index 1
	 * @param service
	 */
	public ValidateCommand(String[] params, ICssService service)
	{
		// The service is stored before the parameters are read, so it is set even when the skin
		// name is missing.
		cssService = service;
		try
		{
			// Get the first argument and record it.
			skinName = params[1];
		}
		catch (ArrayIndexOutOfBoundsException aoobe)
		{
			// With fewer than two parameters skinName stays null, and execute then returns false
			// without output.
			prompt.tell(MessagesManager.getInstance().getMessage(Locale.ENGLISH,"CMDLN_INVALID_VALIDATE_SYNTAX" ));
			printHelp();
			// Set the can execute flag to false
			canExecute = false;
		}
	}
	
	
	/**
	 * Validates the exported skin file against the XSD schema.
	 * 
	 * 
	 * @return whether the validation was successful or not.
	 */
	public boolean execute()
	{
		boolean result = false;
		if (canExecute)
		{
			// The size check runs before the schema is loaded, so an oversized skin is rejected
			// without any XML being read.
			if (cssService.isSkinTooLarge(skinName))
			{
				prompt.tell (MessagesManager.getInstance().getMessage(Locale.ENGLISH,"CMDLN_SKIN_FILE_TO_LARGE"));
				return false;
			}
			
			// The skin name fills the placeholder in the success and failure messages.
			Object[] args = { skinName};
			
	        // Create a schema factory
	        SchemaFactory schemaFactory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
	        // The schema comes from the classpath on every call, while the skin file is resolved
	        // from the working directory as ../../../temp/<skin>.xml.
	        Source schemaSource = new StreamSource(ValidateCommand.class.getClassLoader().getResourceAsStream("com/norbevia/css/skintool/cssstyles.xsd"));
	        Schema schema = null;

	        try
	        {
	            // Create the schema  
	            schema = schemaFactory.newSchema(schemaSource);
	                
	            // Create the validator
	            Validator validator = schema.newValidator();
	            // Do not resolve external DTDs or entities in the validated file
	            validator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
	                
	            // and validate!
	            validator.validate(new StreamSource("../../../temp/" + skinName + ".xml"));
	            
	 			prompt.tell (MessagesManager.getInstance().getMessage(Locale.ENGLISH,"CMDLN_VALIDATE_SUCCESSFUL", args));	

	 			result = true;
	        }
	        catch (Exception e)
	        {
	            // Any failure lands here, whether a missing schema, an unreadable file or a schema
	            // violation. Its message is printed between blank lines and the result stays
	            // false.
	            prompt.tell("\n");
	            prompt.tell( MessagesManager.getInstance().getMessage(Locale.ENGLISH,"CMDLN_UNABLE_TO_VALIDATE2", args) );
	            prompt.tell(e.getMessage());
	            prompt.tell("\n");
	        }
		}
			
		return result;
	}

	public void printHelp()
	{
		prompt.tell (MessagesManager.getInstance().getMessage(Locale.ENGLISH,"CMDLN_HELP_VALIDATE"));			
	}
}
