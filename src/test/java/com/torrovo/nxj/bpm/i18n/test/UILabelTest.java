package com.torrovo.nxj.bpm.i18n.test;

import com.torrovo.nxj.bpm.i18n.UILabel;

import java.awt.event.KeyEvent;

import junit.framework.TestCase;

/**
 * Tests UILabel's parse of a label's '&' mnemonic, through MnemonicUtil.
 */
public class UILabelTest extends TestCase {

    public void testPlainMnemonic() {
        UILabel label = new UILabel("&File");
        assertEquals(KeyEvent.VK_F, label.getMnemonic());
        // The position is counted in the text without the '&'.
        assertEquals(0, label.getMnemonicPosition());
        assertEquals("File", label.getLabelWithoutMnemonic());
    }

    public void testHtmlEntityPassesThrough() {
        UILabel label = new UILabel("Fish &amp; &Chips");
        assertEquals(KeyEvent.VK_C, label.getMnemonic());
        // "&amp;" stays as text; 11 is the index of 'C' in "Fish &amp; Chips".
        assertEquals(11, label.getMnemonicPosition());
        assertEquals("Fish &amp; Chips", label.getLabelWithoutMnemonic());
    }

    public void testNoKeyNoMnemonic() {
        // No KeyEvent field matches the character after '&', so the lookup gives -1.
        assertEquals(-1, new UILabel("Why&?").getMnemonic());
    }
}
// class UILabelTest
