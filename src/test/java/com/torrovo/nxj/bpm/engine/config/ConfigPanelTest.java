package com.torrovo.nxj.bpm.engine.config;

import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import junit.framework.TestCase;

/**
 * Tests ConfigPanel on archives made in a temporary folder.
 */
public class ConfigPanelTest extends TestCase {

    /**
     * Includes zero and negative byte values, to show a binary entry is copied byte for byte.
     */
    static final byte[] GIF = {71, 73, 70, 56, 0, -1, 10, 13, -128};
    private File dir;

    protected void setUp() throws IOException {
        // Deleting the temporary file and making a folder of that name gives a fresh folder for
        // each test.
        dir = File.createTempFile("bpm", "");
        dir.delete();
        dir.mkdir();
    }

    protected void tearDown() {
        // Only plain files are removed, as the tests make no subfolders.
        File[] files = dir.listFiles();
        for (int i = 0; i < files.length; i++) {
            files[i].delete();
        }
        dir.delete();
    }

    //--------------------------------------------------------------------------
    // Tests

    public void testEditSaveReopenWar() throws IOException {
        File war = makeWar(dir);
        ConfigPanel cp = new ConfigPanel(new EnterpriseConfiguration());
        assertNull(cp.open(war));
        assertFalse(cp.isModified());
        JTextArea text = (JTextArea) texts(cp).get(0);
        assertEquals("a=1", text.getText());
        // setText fires document events, so the panel counts it as an edit.
        text.setText("a=2");
        assertTrue(cp.isModified());
        assertNull(cp.save());
        assertFalse(cp.isModified());

        // textOf opens a new panel, so this reads what was written to disk.
        assertEquals("a=2", textOf(war));
        // The nested jar was rebuilt, so its untouched entry and the WAR's own entries must come
        // through unchanged.
        byte[] jar = entry(new FileInputStream(war), "WEB-INF/lib/BPMConfig.jar");
        assertTrue(Arrays.equals(GIF, entry(new ByteArrayInputStream(jar), "logo.gif")));
        assertEquals("<html/>",
            new String(entry(new FileInputStream(war), "index.html"), "ISO-8859-1"));
    }

    public void testSaveAsLeavesOriginal() throws IOException {
        File war = makeWar(dir);
        File copy = new File(dir, "copy.war");
        ConfigPanel cp = new ConfigPanel(new EnterpriseConfiguration());
        cp.open(war);
        ((JTextArea) texts(cp).get(0)).setText("a=2");
        assertNull(cp.saveAs(copy));
        // Without this, save would still write to the original WAR.
        cp.setFile(copy);
        assertEquals(copy.getPath(), cp.getFilename());
        ((JTextArea) texts(cp).get(0)).setText("a=3");
        // This save reads from copy, which already holds the first edit.
        assertNull(cp.save());

        assertEquals("a=1", textOf(war));
        assertEquals("a=3", textOf(copy));
    }

    public void testProfessionalOffersOnlyItsNamedFiles() throws IOException {
        // Named so that open treats the file itself as the configuration archive.
        File jar = new File(dir, "BPMConfig.jar");
        write(jar, zip(new Object[] {
            "AdminService.properties", "admin=x".getBytes(),
            "Other.properties", "other=y".getBytes()}));
        ConfigPanel cp = new ConfigPanel(new ProfessionalConfiguration());
        assertNull(cp.open(jar));
        JTabbedPane tabs = (JTabbedPane) cp.getComponent(0);
        // Both entries end in .properties, yet one tab is expected, so the choice rests on what
        // this configuration's getExtensions returns.
        assertEquals(1, tabs.getTabCount());
        assertEquals("AdminService.properties", tabs.getTitleAt(0));
    }

    public void testErrorForNoArchiveAndNoConfiguration() throws IOException {
        File txt = new File(dir, "notes.txt");
        write(txt, "just text".getBytes());
        File war = new File(dir, "plain.war");
        write(war, zip(new Object[] {"index.html", "<html/>".getBytes()}));
        ConfigPanel cp = new ConfigPanel(new EnterpriseConfiguration());
        assertNotNull(cp.open(txt));
        assertNotNull(cp.open(war));
        // Neither failed open added a tab pane.
        assertEquals(0, cp.getComponentCount());

        // the file open before keeps its edits
        File app = makeWar(dir);
        assertNull(cp.open(app));
        ((JTextArea) texts(cp).get(0)).setText("a=2");
        // A failed open keeps the earlier file, its texts and its unsaved edits.
        assertNotNull(cp.open(txt));
        assertTrue(cp.isModified());
        assertNull(cp.save());
        assertEquals("a=2", textOf(app));
    }

    //--------------------------------------------------------------------------
    // Helpers

    // A WAR holding WEB-INF/lib/BPMConfig.jar with app.properties and logo.gif
    static File makeWar(File dir) throws IOException {
        byte[] jar = zip(new Object[] {
            "app.properties", "a=1".getBytes(), "logo.gif", GIF});
        // A fixed name, so a second call in the same folder overwrites the first WAR.
        File war = new File(dir, "app.war");
        write(war, zip(new Object[] {
            "index.html", "<html/>".getBytes(), "WEB-INF/lib/BPMConfig.jar", jar}));
        return war;
    }

    // Entry names alternate with their bytes
    static byte[] zip(Object[] entries) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(bytes);
        // An odd-length array fails on its last name, which has no bytes.
        for (int i = 0; i < entries.length; i += 2) {
            out.putNextEntry(new ZipEntry((String) entries[i]));
            out.write((byte[]) entries[i + 1]);
        }
        out.close();
        return bytes.toByteArray();
    }

    static void write(File f, byte[] data) throws IOException {
        FileOutputStream out = new FileOutputStream(f);
        out.write(data);
        out.close();
    }

    private static byte[] entry(InputStream archive, String name) throws IOException {
        ZipInputStream in = new ZipInputStream(archive);
        ZipEntry e;
        while ((e = in.getNextEntry()) != null) {
            if (e.getName().equals(name)) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                int b;
                while ((b = in.read()) != -1) {
                    bytes.write(b);
                }
                in.close();
                return bytes.toByteArray();
            }
        }
        in.close();
        // null when no entry has that name.
        return null;
    }

    // The text of the one entry that a new panel opens in f
    private static String textOf(File f) {
        ConfigPanel cp = new ConfigPanel(new EnterpriseConfiguration());
        assertNull(cp.open(f));
        return ((JTextArea) texts(cp).get(0)).getText();
    }

    /**
     * Depth-first, so text areas come in tab order.
     */
    private static List texts(Container c) {
        List found = new ArrayList();
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof JTextArea) {
                found.add(children[i]);
            } else if (children[i] instanceof Container) {
                found.addAll(texts((Container) children[i]));
            }
        }
        return found;
    }
}
// class ConfigPanelTest
