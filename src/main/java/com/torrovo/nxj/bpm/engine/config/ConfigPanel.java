package com.torrovo.nxj.bpm.engine.config;

import com.torrovo.nxj.bpm.i18n.MessageBundle;

import java.awt.BorderLayout;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Panel that edits the configuration entries of one file: a BPM configuration
 * archive itself, or a WAR or EAR that holds configuration archives.
 */
public class ConfigPanel extends JPanel {

    private static MessageBundle msg = MessageBundle.create(ConfigPanel.class);
    // Configuration files are kept as bytes; ISO-8859-1 gives every byte back
    private final static String ENCODING = "ISO-8859-1";
    /**
     * Supplies the archive names, the alternative folder and the entry extensions that decide what
     * is read and shown.
     */
    private ConfigurationI config;
    private File file;
    // Path of the configuration archive in the file: "" when the file is
    // one itself, null while reading the WAR or EAR around them
    private String topArchive;
    // key "archive!entry" -> JTextArea of the entry
    private Map texts = new HashMap();
    // keys of the entries edited since the last open or save
    private Set edited = new HashSet();

    /**
     * Constructor
     */
    public ConfigPanel(ConfigurationI config) {
        super(new BorderLayout());
        this.config = config;
    }
    // ctor

    //--------------------------------------------------------------------------
    // I) File operations; a returned String is an error message, null success

    public String open(File f) {
        // Built aside and added only when the open succeeds, so a failed open leaves the panel
        // showing the earlier file.
        JTabbedPane tabs = new JTabbedPane();
        // the file open before stays as it is when f can't be opened
        Map oldTexts = texts;
        String oldTopArchive = topArchive;
        texts = new HashMap();
        // Only the file name is compared, so a configuration archive opened on its own gives keys
        // such as "!app.properties".
        topArchive = isConfigArchive(f.getName()) ? "" : null;
        try {
            ZipInputStream in = new ZipInputStream(new FileInputStream(f));
            try {
                read(in, topArchive, tabs);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            texts = oldTexts;
            topArchive = oldTopArchive;
            return msg.get("bad_open", new Object[] {f.toString(), e.toString()});
        }
        // Nothing matched, which is treated as an error: the earlier state is restored, just as in
        // the catch.
        if (texts.isEmpty()) {
            texts = oldTexts;
            topArchive = oldTopArchive;
            return msg.get("no_config", f.toString());
        }
        // edited changes only on success, so a failed open keeps the earlier file's unsaved edits.
        edited.clear();
        file = f;
        removeAll();
        add(tabs);
        return null;
    }

    public String save() {
        return saveAs(file);
    }

    // Writes the file to dest, with the edited entries replaced
    public String saveAs(File dest) {
        File tmp = null;
        try {
            // The temporary file sits beside dest so the move stays in one folder. Reading from
            // file ends before the move, so dest may be file itself.
            tmp = File.createTempFile("bpm", ".tmp",
                dest.getAbsoluteFile().getParentFile());
            // Entries always come from the opened file, not dest, so saveAs leaves that file as it
            // was.
            ZipInputStream in = new ZipInputStream(new FileInputStream(file));
            ZipOutputStream out = new ZipOutputStream(new FileOutputStream(tmp));
            try {
                write(in, out, topArchive);
            } finally {
                in.close();
                out.close();
            }
            Files.move(tmp.toPath(), dest.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            if (tmp != null) {
                tmp.delete();
            }
            return msg.get("bad_write", new Object[] {dest.toString(), e.toString()});
        }
        // Cleared only after the move, so a failed write keeps isModified true.
        edited.clear();
        return null;
    }

    /**
     * Changes only where save reads and writes; the shown texts stay those already opened.
     */
    public void setFile(File f) {
        file = f;
    }

    public boolean isModified() {
        return !edited.isEmpty();
    }

    public String getFilename() {
        return file.getPath();
    }

    //--------------------------------------------------------------------------
    // II) Reading and writing archives

    // Adds a tab for each configuration entry; archive is the path of the
    // configuration archive being read, null for the WAR or EAR around it
    private void read(ZipInputStream in, String archive, JTabbedPane tabs)
        throws IOException {
        ZipEntry e;
        while ((e = in.getNextEntry()) != null) {
            String name = e.getName();
            // Inside a WAR or EAR, only configuration archives are read, one level deep; every
            // other entry is skipped.
            if (archive == null && isConfigArchive(name)) {
                // A ZipInputStream can't be rewound, so the nested archive is read into memory and
                // unzipped from there.
                read(new ZipInputStream(new ByteArrayInputStream(readAll(in))),
                    name, tabs);
            } else if (archive != null && isConfigEntry(name)) {
                final String key = archive + "!" + name;
                // ISO-8859-1 maps each byte to one char, so unedited bytes round-trip. Typed
                // characters outside it are written as '?'.
                JTextArea text = new JTextArea(new String(readAll(in), ENCODING));
                text.getDocument().addDocumentListener(new DocumentListener() {

                    public void insertUpdate(DocumentEvent de) {
                        edited.add(key);
                    }

                    public void removeUpdate(DocumentEvent de) {
                        edited.add(key);
                    }

                    // Only attribute changes arrive here, not text, so they don't count as edits.
                    public void changedUpdate(DocumentEvent de) {
                    }
                });
                // A repeated entry name keeps only the last text area under its key, though each
                // copy gets a tab.
                texts.put(key, text);
                tabs.addTab(name, new JScrollPane(text));
            }
        }
    }

    // Copies every entry, replacing the edited ones
    private void write(ZipInputStream in, ZipOutputStream out, String archive)
        throws IOException {
        ZipEntry e;
        while ((e = in.getNextEntry()) != null) {
            String name = e.getName();
            byte[] data = readAll(in);
            // A nested archive is rebuilt only when some edited key starts with its name;
            // otherwise its bytes are copied unchanged.
            if (archive == null && isEditedArchive(name)) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                ZipOutputStream nested = new ZipOutputStream(bytes);
                write(new ZipInputStream(new ByteArrayInputStream(data)),
                    nested, name);
                // Closing writes the nested central directory; calling toByteArray before it would
                // give an incomplete archive.
                nested.close();
                data = bytes.toByteArray();
            } else if (archive != null && edited.contains(archive + "!" + name)) {
                JTextArea text = (JTextArea) texts.get(archive + "!" + name);
                data = text.getText().getBytes(ENCODING);
            }
            // A fresh entry, not e, so no size, CRC or method from the source has to match
            // replaced data; only the name and time carry over.
            ZipEntry copy = new ZipEntry(name);
            copy.setTime(e.getTime());
            out.putNextEntry(copy);
            out.write(data);
            out.closeEntry();
        }
    }

    private boolean isEditedArchive(String name) {
        for (Iterator i = edited.iterator(); i.hasNext();) {
            // For example, "WEB-INF/lib/BPMConfig.jar" matches
            // "WEB-INF/lib/BPMConfig.jar!app.properties".
            if (((String) i.next()).startsWith(name + "!")) {
                return true;
            }
        }
        return false;
    }

    private boolean isConfigArchive(String name) {
        String[] archives = config.getConfigArchives();
        for (int i = 0; i < archives.length; i++) {
            // Whole-path comparison, with or without the alternative folder in front; no partial
            // match.
            if (name.equals(archives[i])
                || name.equals(config.getAltConfigDir() + archives[i])) {
                return true;
            }
        }
        return false;
    }

    private boolean isConfigEntry(String name) {
        String[] extensions = config.getExtensions();
        for (int i = 0; i < extensions.length; i++) {
            // Case-sensitive suffix match.
            if (name.endsWith(extensions[i])) {
                return true;
            }
        }
        return false;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        // On a ZipInputStream this stops at the end of the current entry, not the whole archive.
        while ((n = in.read(buf)) != -1) {
            bytes.write(buf, 0, n);
        }
        return bytes.toByteArray();
    }
}
// class ConfigPanel
