package com.torrovo.nxj.bpm.i18n;

/**
 * This is simple class to take a label which can include an associated mnemonic
 * in it and parse that apart to provide easy access to the parsed components. Labels 
 * are input using the UI convention of putting an '&' (ampersand) character in front
 * of a character to indicate the mnemonic must be assigned to the corresponding key.
 * During the parse phase this will make the following checks:
 * <ol>
 *   <li> - use the first available ampersand character as the key to watch for</li>
 *   <li> - do not include/pass through any ampersand characters which indicate
 *          a substitute value for an HTML entity reference (such as '&amp;nbsp;' for 
 *          &nbsp;
 *   <li> - do no include/pass through any ampersand characters following the first
 *          match for the mnemonic character
 * </ol>
 * Accessors are provided to obtain the label with the mnemonic character stripped out,
 * though this is not typically how most UI widgets handle this processing.
 * Each mnemonic setting (ie: VK_Y) is mapped to a mnemonic value (such
 * as 89) using the MnemonicUtil class, and may be obtained by calling the 
 * <code>getMnemonic()<code>-type methods.
 */

public class UILabel
{	
    /** Reserved for a temporary copy of the mnemonic short code; currently unused. */
    private String mnemonicCache = null;
    
    /**
     * String for storing the UI label where the mnemonic character for it, if
     * any was found, was stripped entirely out of the label text.
     */
    private String stringWithoutMnemonic = null;
    
    /**
     * Character which represents the parsed mnemonic character...
     */
    private int mnemonic = -1;
    
    /**
     * Index in the label where the mnemonic character was found. Some
     * UI elements may optionally use this information for on-the-fly
     * reformatting..
     */
    private int mnemonicPosition = -1;
    
    
    /**
     * Returns what the mnemonic found on the label is.
     */
    public int getMnemonic()
    {
        // This is -1 when the label has no marked character.
        return mnemonic;
    }
    
    /**
     * Returns what position index in the String the mnemonic
     * key was found at. This corresponds to usage within that
     * string.
     */
    public int getMnemonicPosition()
    {
        // This indexes into getLabelWithoutMnemonic() and is -1 when there is no mnemonic.
        return mnemonicPosition;
    }
    
    /**
     * Returns the text of the label with the mnemonic character
     * stripped out entirely.
     */
    public String getLabelWithoutMnemonic()
    {
        // Only marking ampersands are removed, and the mnemonic character remains. This is never
        // null after construction.
        return stringWithoutMnemonic;
    }
    
    /**
     * This will parse the input label and store away the mnemonic associated
     * with it.
     */
    public UILabel( String label )
    {
        StringBuffer parsedLabel = new StringBuffer();
        mnemonic = -1;         // what we determine the mnemonic to be
        mnemonicPosition = -1; // where we determined the mnemonic was
        stringWithoutMnemonic = null;
        
        // A null label leaves the mnemonic and position at -1 and yields empty text.
        if (label != null)
        {
            boolean foundAmpersand = false;
            int len = label.length();
            for (int i = 0; i < len; i++) 
            {
                // Ampersands that start "&gt;", "&lt;", "&amp;", "&copy;" or "&#" are kept as
                // written and never mark a mnemonic.
                if ('&' == label.charAt(i)) 
                {
                    /***********************************************************
                     * Things get tricky if we hit a character sequences which aren't for
                     * us so filter them out and process as natoral text...
                     ***********************************************************/
                    if (!foundAmpersand 
                            && !((i+3 < len) && "&gt;".equals( label.substring( i, i + 4 ) )) 
                            && !((i+3 < len) && "&lt;".equals( label.substring( i, i + 4 ) ))
                            && !((i+4 < len) && "&amp;".equals( label.substring( i, i + 5 ) )) 
                            && !((i+5 < len) && "&copy;".equals( label.substring( i, i + 6 ) )) 
                            && !((i+2 < len) && "&#".equals( label.substring( i, i + 2 ) )))
                    { 
                        // The marking ampersand itself is dropped and the next character becomes
                        // the mnemonic candidate. A trailing '&' is simply dropped.
                        foundAmpersand = true;
                    }
                    else
                    {
                        // Only process an ampersand if the next character is not
                        // another one. Otherwise it is just meant to be printed
                        // as an ampersand character
                        parsedLabel.append( label.substring( i, i + 1 ) );
                        // "&&" yields one '&'. The first ampersand sets the flag, the second lands
                        // here and is kept, and clearing the flag stops the next character from
                        // becoming a mnemonic.
                        foundAmpersand = false;
                    }
                }
                else 
                {
                    if (foundAmpersand)
                    {   
                        // The marked character stays in the label. For example, 'x' is looked up
                        // as "VK_X".
                        String mnemonicString = label.substring( i, i + 1 );
                        
                        // Add mnemonic character onto the buffer being constructed...
                        parsedLabel.append( mnemonicString );
                        
                        // Only the first marked character sets the mnemonic. Later single
                        // ampersands are still stripped, but their characters are ignored.
                        if (mnemonic == -1)
                        {
                            // Set the actual mnemonic we computed...
                            mnemonic = MnemonicUtil.getKeyMapping( new StringBuffer()
                                .append("VK_")
                                .append(mnemonicString.toUpperCase() )
                                .toString() );
                        }
                        
                        if (mnemonicPosition == -1)
                        {
                            // Set the position the mnemonic character was retrieved from.
                            mnemonicPosition = parsedLabel.length() - 1; 
                        }
                    }
                    else
                    {
                        parsedLabel.append( label.substring( i, i + 1 ) );
                    }
                    // Resetting here limits marking to the character directly after the ampersand.
                    foundAmpersand = false;
                }
            }
        } 
        
        // Store new copy of the now mnemonic-less label
        stringWithoutMnemonic = parsedLabel.toString();
    } 
}
