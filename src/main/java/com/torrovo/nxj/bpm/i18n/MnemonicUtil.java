package com.torrovo.nxj.bpm.i18n;

import java.awt.event.KeyEvent;

/**
 * Maps a mnemonic setting such as "VK_Y" to its key code in KeyEvent (89).
 */
public class MnemonicUtil {

    // Returns the KeyEvent code named by keyName, or -1 when there is none
    public static int getKeyMapping(String keyName) {
        try {
            // Any missing, null or non-int field name ends in the catch, giving -1.
            return KeyEvent.class.getField(keyName).getInt(null);
        } catch (Exception e) {
            return -1;
        }
    }
}
// class MnemonicUtil
