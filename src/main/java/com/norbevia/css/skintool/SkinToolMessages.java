/*
 * String constants naming the keys of localized command-line messages, each value being its field
 * name without the ID_ prefix. Passed as a message ID to MessagesManager.getMessage, a key is
 * looked up in each loaded bundle in turn, and a key found in none comes back unchanged, so a
 * missing bundle entry shows the raw key rather than failing.
 */
package com.norbevia.css.skintool;

/**
 * Only static final fields are declared, so no instance state is involved; a renamed value must be
 * renamed in every message bundle too, or lookups fall back to the bare key.
 */
public final class SkinToolMessages
{
    /**
     * Keys for the login prompts: user name, password and namespace.
     */
    public final static String ID_CMDLN_USER_NAME = "CMDLN_USER_NAME";
    public final static String ID_CMDLN_PASSWORD = "CMDLN_PASSWORD";
    public final static String ID_CMDLN_NAME_SPACE = "CMDLN_NAME_SPACE";
    
    public final static String ID_CMDLN_PROMPT = "CMDLN_PROMPT";
    
    /**
     * Keys for reading, connection, configuration-file and session-timeout failures.
     */
    public final static String ID_CMDLN_UNABLE_TO_READ = "CMDLN_UNABLE_TO_READ";
    public final static String ID_CMDLN_UNABLE_TO_CONNECT = "CMDLN_UNABLE_TO_CONNECT";
    public final static String ID_CMDLN_UNABLE_TO_READ_CONF_FILE = "CMDLN_UNABLE_TO_READ_CONF_FILE";
    public final static String ID_CMDLN_SESSION_TIMEOUT = "CMDLN_SESSION_TIMEOUT";
    
    /**
     * Keys for login outcomes and for a failed write of a style.
     */
    public final static String ID_CMDLN_LOGIN_SUCCESSFUL = "CMDLN_LOGIN_SUCCESSFUL";
    public final static String ID_CMDLN_INVALID_USERNAME = "CMDLN_INVALID_USERNAME";
    public final static String ID_CMDLN_INVALID_NAMESPACE = "CMDLN_INVALID_NAMESPACE";
    public final static String ID_CMDLN_UNABLE_TO_WRITE_STYLE = "CMDLN_UNABLE_TO_WRITE_STYLE";
    
    public final static String ID_CMDLN_INVALID_SKIN_NAME = "CMDLN_INVALID_SKIN_NAME";
    
    /**
     * From here each command has a help key and usually failure, success, confirm and syntax keys,
     * grouped by command, so a new command should add the same set.
     */
    public final static String ID_CMDLN_HELP                = "CMDLN_HELP";
    public final static String ID_CMDLN_HELP_DELETE         = "CMDLN_HELP_DELETE";
    public final static String ID_CMDLN_UNABLE_TO_DELETE    = "CMDLN_UNABLE_TO_DELETE";
    /**
     * A separate key from UNABLE_TO_DELETE, letting a second deletion failure carry its own text.
     */
    public final static String ID_CMDLN_UNABLE_TO_DELETE2   = "CMDLN_UNABLE_TO_DELETE2";
    public final static String ID_CMDLN_DELETE_SUCCESSFUL   = "CMDLN_DELETE_SUCCESSFUL";
    public final static String ID_CMDLN_CONFIRM_DELETE      = "CMDLN_CONFIRM_DELETE";
    public final static String ID_CMDLN_INVALID_DELETE_SYNTAX   = "CMDLN_INVALID_DELETE_SYNTAX";
    
    /**
     * Keys for the download command.
     */
    public final static String ID_CMDLN_HELP_DOWNLOAD       = "CMDLN_HELP_DOWNLOAD";
    public final static String ID_CMDLN_UNABLE_TO_DOWNLOAD  = "CMDLN_UNABLE_TO_DOWNLOAD";
    public final static String ID_CMDLN_DOWNLOAD_SUCCESSFUL = "CMDLN_DOWNLOAD_SUCCESSFUL";
    public final static String ID_CMDLN_CONFIRM_DOWNLOAD    = "CMDLN_CONFIRM_DOWNLOAD";
    public final static String ID_CMDLN_INVALID_DOWNLOAD_SYNTAX = "CMDLN_INVALID_DOWNLOAD_SYNTAX";
    
    /**
     * Keys for the generate command, including a failure to prepare the staging area.
     */
    public final static String ID_CMDLN_HELP_GENERATE       = "CMDLN_HELP_GENERATE";
    public final static String ID_CMDLN_UNABLE_TO_GENERATE  = "CMDLN_UNABLE_TO_GENERATE";
    public final static String ID_CMDLN_GENERATE_SUCCESSFUL = "CMDLN_GENERATE_SUCCESSFUL";
    public final static String ID_CMDLN_CONFIRM_GENERATE    = "CMDLN_CONFIRM_GENERATE";
    public final static String ID_CMDLN_INVALID_GENERATE_SYNTAX = "CMDLN_INVALID_GENERATE_SYNTAX";
    public final static String ID_CMDLN_UNABLE_TO_GENERATE_STAGING_AREA = "CMDLN_UNABLE_TO_GENERATE_STAGING_AREA";
    /**
     * Keys for the list command, its list of available styles, and logoff.
     */
    public final static String ID_CMDLN_HELP_LIST       = "CMDLN_HELP_LIST";
    public final static String ID_CMDLN_AVAILABLE_STYLES = "CMDLN_AVAILABLE_STYLES";
    public final static String ID_CMDLN_LOGOFF_SUCCESSFUL = "CMDLN_LOGOFF_SUCCESSFUL";
    
    /**
     * Keys for the new command, which has two distinct failure keys.
     */
    public final static String ID_CMDLN_HELP_NEW = "CMDLN_HELP_NEW";
	public final static String ID_CMDLN_UNABLE_TO_NEW = "CMDLN_UNABLE_TO_NEW";
	public final static String ID_CMDLN_UNABLE_TO_NEW2 = "CMDLN_UNABLE_TO_NEW2";
	public final static String ID_CMDLN_NEW_SUCCESSFUL = "CMDLN_NEW_SUCCESSFUL";
	public final static String ID_CMDLN_INVALID_NEW_SYNTAX = "CMDLN_INVALID_NEW_SYNTAX";
	
	/**
	 * Keys for the publish command.
	 */
	public final static String ID_CMDLN_HELP_PUBLISH = "CMDLN_HELP_PUBLISH";
	public final static String ID_CMDLN_UNABLE_TO_PUBLISH = "CMDLN_UNABLE_TO_PUBLISH";
	public final static String ID_CMDLN_PUBLISH_SUCCESSFUL = "CMDLN_PUBLISH_SUCCESSFUL";
	public final static String ID_CMDLN_INVALID_PUBLISH_SYNTAX = "CMDLN_INVALID_PUBLISH_SYNTAX";
    
	/**
	 * Keys for the save command; UNABLE_TO_SAVE_SYSTEM is a separate key from UNABLE_TO_SAVE.
	 */
	public final static String ID_CMDLN_HELP_SAVE = "CMDLN_HELP_SAVE";
	public final static String ID_CMDLN_UNABLE_TO_SAVE = "CMDLN_UNABLE_TO_SAVE";
	public final static String ID_CMDLN_UNABLE_TO_SAVE_SYSTEM = "CMDLN_UNABLE_TO_SAVE_SYSTEM";
	public final static String ID_CMDLN_SAVE_SUCCESSFUL = "CMDLN_SAVE_SUCCESSFUL";
	public final static String ID_CMDLN_INVALID_SAVE_SYNTAX = "CMDLN_INVALID_SAVE_SYNTAX";
	
	/**
	 * Key for help on an unrecognised command.
	 */
	public final static String ID_CMDLN_HELP_UNKNOWN = "CMDLN_HELP_UNKNOWN";
	
	/**
	 * Keys for the validate command, with two distinct failure keys.
	 */
	public final static String ID_CMDLN_HELP_VALIDATE = "CMDLN_HELP_VALIDATE";
	public final static String ID_CMDLN_UNABLE_TO_VALIDATE = "CMDLN_UNABLE_TO_VALIDATE";
    public final static String ID_CMDLN_UNABLE_TO_VALIDATE2 = "CMDLN_UNABLE_TO_VALIDATE2";
	public final static String ID_CMDLN_VALIDATE_SUCCESSFUL = "CMDLN_VALIDATE_SUCCESSFUL";
	public final static String ID_CMDLN_INVALID_VALIDATE_SYNTAX = "CMDLN_INVALID_VALIDATE_SYNTAX";
	
	/**
	 * Keys for the zip command, with a separate failure key suffixed SYSTEM.
	 */
	public final static String ID_CMDLN_HELP_ZIP = "CMDLN_HELP_ZIP";
    public final static String ID_CMDLN_UNABLE_TO_ZIP = "CMDLN_UNABLE_TO_ZIP";
    public final static String ID_CMDLN_UNABLE_TO_ZIP_SYSTEM = "CMDLN_UNABLE_TO_ZIP_SYSTEM";
	public final static String ID_CMDLN_ZIP_SUCCESSFUL = "CMDLN_ZIP_SUCCESSFUL";
	public final static String ID_CMDLN_INVALID_ZIP_SYNTAX = "CMDLN_INVALID_ZIP_SYNTAX";
	
    /**
     * The key keeps the spelling TO_LARGE, so bundle entries must use that exact spelling.
     */
    public final static String ID_CMDLN_SKIN_FILE_TO_LARGE = "CMDLN_SKIN_FILE_TO_LARGE";
    
    /**
     * Key used when a named skin does not exist.
     */
    public final static String ID_CMDLN_SKIN_NOT_EXIST = "CMDLN_SKIN_NOT_EXIST";
    
}
