package com.norbevia.css.skintool;

/**
 * A relative path resolves against the process working directory, so the staging location depends
 * on where the tool is launched.
 */
public interface SkinToolConstants
{
    // Location of the staging dir, as a relative path.
    public static final String STAGING_DIR = "../../../temp/";
}
