package com.norbevia.css.skintool;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/*
 * Localized content manager.
 */
public final class MessagesManager
{
    // Fields

    /**
     * Initialized properly.
     */
    private boolean m_bInitialized;

    /**
     * Map file Name onto ResourceBundle
     */
    private HashMap m_msgResourceMap;

    /**
     * Map file Name onto MessageFormat.
     */
    private HashMap m_msgFormatterMap;

    /**
     * Message file name list.
     */
    private List m_msgFileNameList;
    
    /**
     * Single instance of self.
     */
    private final static MessagesManager
        m_instance = new MessagesManager();

    // Constructor

    /**
     * Private Constructor.
     */
    private MessagesManager()
    {
        // Stays false until initialize runs, so every getMessage overload returns the message ID
        // unchanged until then.
        m_bInitialized = false;
        m_msgResourceMap = new HashMap();
        m_msgFormatterMap = new HashMap();
        m_msgFileNameList = null;
    }

    // Public methods

    /**
     * Initializes the single message manager.
     * Can called more than one for adding more message files.
     * @param msgFileNameList List of message file names.
     */
    public synchronized
    void
    initialize(
        final List msgFileNameList)
    {
        // The first call keeps the caller's own list object rather than a copy, so later calls add
        // names into that same list and it must be mutable.
        if(m_msgFileNameList == null)
        {
            m_msgFileNameList = msgFileNameList;
        }
        else
        {
            // Add more message names to existing list.
            Iterator it =
                msgFileNameList.iterator();
            // Names already present are skipped and new ones go to the end, so files registered
            // earlier keep priority when a key exists in several files.
            while(it.hasNext())
            {
                String file = (String)it.next();
                if(!m_msgFileNameList.contains(file))
                {
                    m_msgFileNameList.add(file);
                }
            }
            // Flush resource bundle cache.
            m_msgResourceMap.clear();
            // Cached bundle lists were built from the old file list and would never see the new
            // files, so both caches are dropped and rebuilt on the next lookup.
            m_msgFormatterMap.clear();
        }
        m_bInitialized = true;
    }

    /**
     * Termination method - clears and releases the members.
     */
    public synchronized
    void
    terminate()
    {
        // Requires a prior initialize, because the file list is null until then.
        m_msgFileNameList.clear();
        m_msgResourceMap.clear();
        m_msgFormatterMap.clear();
        m_msgFileNameList = null;
        m_msgResourceMap = null;
        m_msgFormatterMap = null;
        m_bInitialized = false;
    }

    /**
     * Get the single instance of the message manager.
     * @return MessagesManager
     */
    public static
    MessagesManager
    getInstance()
    {
        // Created eagerly when the class loads, so every caller shares one instance and one set of
        // caches.
        return m_instance;
    }

    /**
     * Returns a string, given a message ID, in the
     * specified locale from the message manager map.
     * Returns the passed string if ID not found in any of
     * the loaded message property files in the locale specified.
     * @param locale Locale.
     * @param msgID String.
     * @return String.
     */
    public
    String
    getMessage(
        final Locale locale,
        final String msgID)
    {
        String msgString = null;
        if(m_bInitialized)
        {
            List msgFilesList = getMsgFiles(locale);
            if(msgFilesList != null)
            {
                // Go through resource bundle list checking message ID
                for(int i = 0; i < msgFilesList.size(); i++)
                {
                    // Bundles are searched in file-list order and the first file that defines the
                    // ID wins.
                    ResourceBundle bundle =
                        (ResourceBundle)msgFilesList.get(i);
                    try
                    {
                        msgString = bundle.getString(msgID);                         
                        if(msgString != null)
                        {
                            // Done - break from loop.
                            break;
                        }
                    }
                    catch(MissingResourceException msrex)
                    {
                        // Resource ID not found - fail silent.
                    }
                }
            }
        }
        if(msgString == null)
        {
            // Unknown IDs come back as the ID text itself, so this overload never returns null.
            msgString = new String(msgID);
        }

        return msgString;
    }

    /**
     * Returns a string, given a message ID, in the
     * locale language specificed from the message manager map.
     * @param langCode A two-char language code: "en" or "pt" or "ja", etc 
     * @return String.
     */
    public
    String
    getMessage(
        final String langCode,
        final String msgID)
    {
        // Accepts a hyphenated code such as "en-US" and converts it through createLocale.
        return getMessage(createLocale(langCode), msgID);
    }

    /**
     * Returns a string, given a message ID and its arguments, in the
     * specified locale from the message manager map.
     * Returns the passed string if ID not found in any of
     * the loaded message property files in the locale specified.
     * @param locale Locale.
     * @param msgID String.
     * @param args Object[].
     * @return String.
     */
    public
    String
    getMessage(
        final Locale locale,
        final String msgID,
        final Object[] args)
    {
        // Return just the bundle string if no message manager.
        if(!m_bInitialized)
        {
            return new String(msgID);
        }
        
        String msgString = getMessage(locale, msgID);
        
        if(msgString == null)
        {
            return new String(msgID);
        }
        
        MessageFormat formatter =
            getMsgFormatter(locale);
            
        if(formatter == null)
        {
            return new String(msgString);
        }
        
        // Parse message string and replace
        // all single quotes with another one
        // so they are no longer treated as
        // quote characters by the formatter.
        StringBuffer newMsgString
            = new StringBuffer(msgString.length());
        // Every apostrophe is doubled so MessageFormat prints it literally instead of starting a
        // quoted section. For example, "don't {0}" becomes "don''t {0}", which still replaces {0}.
        // As a side effect, message files cannot use quotes to escape braces.
        int idx = 0;
        while((idx = msgString.indexOf('\'')) != -1)
        {
            newMsgString.append(msgString.substring(0, idx));
            newMsgString.append("''");
            msgString = msgString.substring(idx + 1);
        }
        newMsgString.append(msgString);
        // The formatter for a locale is shared between threads, so the pattern must be set and
        // used under one lock. Otherwise another thread could swap the pattern between
        // applyPattern and format.
        synchronized(formatter)
        {
            formatter.applyPattern(newMsgString.toString());
            return formatter.format(args).toString();
        }
    }
    
    /**
     * Returns a message string by locale, given a message ID and its arguments
     * @param langCode A two-char language code: "en" or "pt" or "ja", etc 
     * @param msgID String.
     * @param args Object[].
     * @return String.
     */
    public
    String
    getMessage(
        final String langCode,
        final String msgID,
        final Object[] args)
    {
        return 
            getMessage(createLocale(langCode), msgID, args); 
    }

    /**
     * Find or create a MessageFormat from the map based
     * on a given locale.
     * @param locale Locale.
     * @return MessageFormat.
     */
    private synchronized
    MessageFormat
    getMsgFormatter(
        final Locale locale)
    {
        final String mapkey = buildJavaLocaleName(locale);
        // One formatter is cached for each locale key and reused. Its pattern is replaced on every
        // formatted lookup.
        boolean bCreateFormatter = !m_msgFormatterMap.containsKey(mapkey);

        // Create a new formatter.
        if(bCreateFormatter)
        {
            MessageFormat msgFormatter = new MessageFormat("");
            msgFormatter.setLocale(locale);
            m_msgFormatterMap.put(mapkey, msgFormatter);
            return msgFormatter;
        }
        
        return (MessageFormat)m_msgFormatterMap.get(mapkey);
    }

    /**
     * Find or load a list of ResourceBundle from the map based
     * on a given locale.
     * @param locale Locale.
     * @return List
     */
    private synchronized
    List
    getMsgFiles(
        final Locale locale)
    {
        // Only the first lookup for a locale loads bundles. Later calls reuse the cached list
        // until initialize clears it.
        final String mapkey = buildJavaLocaleName(locale);
        boolean bLoadList = !m_msgResourceMap.containsKey(mapkey);
        
        // Load up a new bundle list for the desired locale.
        if(bLoadList)
        {
            List list = new ArrayList();
            int size = m_msgFileNameList.size();
            for(int i = 0; i < size; i++)
            {
                ResourceBundle bundle = null;
                try
                {
                    // ResourceBundle falls back to less specific locales and then to the default
                    // locale, so a bundle may come back in a different language from the one
                    // requested.
                    bundle =
                        ResourceBundle.getBundle(
                        (String)m_msgFileNameList.get(i), locale,
                        this.getClass().getClassLoader());
                    list.add(bundle);
                }
                catch(MissingResourceException mrex)
                {
                    // A missing file is reported and skipped, so the list can be shorter than the
                    // file list or even empty. The empty result is cached too and is not retried.
                    mrex.printStackTrace(System.err);
                    // Fail silent.
                }
            }
            m_msgResourceMap.put(mapkey, list);
            return list;
        }

        // Extract from map.
        return (List)m_msgResourceMap.get(mapkey);
    }
    
    /**
     * Builds a locale name such as "en" or "en_US"
     * from a java.util.Locale.
     * @param locale java.util.Locale.
     * @return String
     */
    public static String
    buildJavaLocaleName(final Locale locale)
    {
        // Language only when no country is set.
        final String lang = locale.getLanguage();
        // The variant is ignored, so locales that differ only by variant share one cache entry.
        // For example, en with US gives "en_US", and en with no country gives "en".
        final String country = locale.getCountry();
        if(country.length() == 0)
        {
            return lang;
        }
        
        return (lang + "_" + country);
    }
    
    /**
     * Creates a  java.util.Locale from a
     * language code which will be either
     * a two-char code like "en" or a
     * 5-char code like "en-US".
     * @param langCode
     * @return Locale
     */
    public static Locale
    createLocale(final String langCode)
    {
        int sep;
        // Only the first hyphen splits the code: "en-US" becomes language "en" with country "US".
        // A leading hyphen (sep 0) or an underscore form such as "en_US" is not split, and the
        // whole string becomes the language.
        if((sep = langCode.indexOf('-')) > 0)
        {
            return
                new Locale(langCode.substring(0, sep), langCode.substring(sep + 1));
        }
        
        return new Locale(langCode, "");
    }
}
