/*
 * Swing editor that shows a banner and opens configuration files, each in its own ConfigPanel, to
 * save, save-as, close and switch between them from the menus. panelList holds the banner at index
 * 0 and then one panel per open file, and activePanelIndex picks the one on screen. switchToPanel
 * is the one place that swaps it, retitles the frame and rebuilds the Window menu. Quitting closes
 * every file, and the cancelClose flag shared by closeActive, closeAll and quitOrCancel lets a
 * prompt abort the quit. The last opened directory is kept in a properties file in the working
 * directory.
 */
package com.torrovo.nxj.bpm.engine.config;

import com.torrovo.nxj.bpm.i18n.MessageBundle;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * GUI-based configuration utility for BPM.
 */
public class Configurator extends JFrame {

    private static MessageBundle msg = MessageBundle.create(Configurator.class);
    /**
     * Set by closeActive when the user cancels or a save fails, so closeAll stops and quitOrCancel
     * keeps the window open.
     */
    protected boolean cancelClose = false;
    private JMenu windowMenu;
    private JPanel textPane;
    /**
     * Index 0 is always the banner panel; indices 1 and up hold ConfigPanel instances, one per
     * open file.
     */
    private List panelList;
    /**
     * Index into panelList of the panel on screen; 0 means no file is active, and the file actions
     * then do nothing.
     */
    private int activePanelIndex;
    /**
     * Non-null only while a save is running.
     */
    private JDialog waitDialog = null;
    private final static String TITLE = msg.get("title");

    public static void main(String[] args) {

        // More than one argument prints usage and exits with status 1; a single argument names a
        // file to open at startup.
        if (args.length > 1) {
            System.out.println(msg.get("usage"));
            System.exit(1);
        }

        // A failure to set the system look and feel is ignored and the default Swing look stays.
        try {
            // Use the standard OS look and feel
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
        }

        Configurator c = new Configurator();
        c.showMessage();
        // A missing start-up file is only reported on stderr, not in a dialog.
        if (args.length == 1) {
            File f = new File(args[0]);
            if (f.exists()) {
                c.openFile(f);
            } else {
                System.err.println(msg.get("not_found", f.toString()));
            }
        }
    }

    /**
     * Constructor
     */
    public Configurator() {

        super(TITLE);

        setLocation(100, 100);

        // Closing is routed through quitOrCancel so unsaved-changes prompts can cancel it; only
        // its dispose fires windowClosed, which ends the JVM.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        // Sets up the center panel where editing will be performed.
        textPane = new JPanel();
        textPane.setPreferredSize(new Dimension(800, 400));
        getContentPane().add(textPane);

        // Sets up the list of panels; index 0 is the banner panel
        panelList = new ArrayList();
        // textPane is both the first content and the banner at index 0, so switching back to index
        // 0 shows the banner again.
        panelList.add(textPane);
        activePanelIndex = 0;

        // panelList must exist before this call, because createMenuBar fills the Window menu from
        // it.
        setJMenuBar(createMenuBar());

        addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent e) {
                quitOrCancel();
            }

            public void windowClosed(WindowEvent e) {
                System.exit(0);
            }
        });

        pack();
        show();
    }
    // ctor

    private void showMessage() {
        // pack is repeated so the frame resizes to fit the new label.
        textPane.add(new JLabel(msg.get("banner"), SwingConstants.CENTER));
        pack();
        show();
    }

    //--------------------------------------------------------------------------
    // I) Create the menu bar

    private JMenuBar createMenuBar() {
        JMenuBar mb = new JMenuBar();

        // 1- FILE MENU
        JMenu m = new JMenu(msg.get("file"));
        m.setMnemonic('F');
        mb.add(m);

        // item: OPEN
        JMenuItem mi = new JMenuItem(msg.get("open"), 'O');
        // Each item gets an Alt+letter accelerator; Exit uses Alt+F4.
        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.ALT_MASK));
        mi.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                open();
            }
        });
        m.add(mi);

        // item: SAVE
        mi = new JMenuItem(msg.get("save"), 'S');
        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.ALT_MASK));
        mi.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                saveActive();
            }
        });
        m.add(mi);

        // item: SAVE AS
        mi = new JMenuItem(msg.get("save_as"), 'A');
        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.ALT_MASK));
        mi.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                saveActiveAs();
            }
        });
        m.add(mi);

        // item: CLOSE
        mi = new JMenuItem(msg.get("close"), 'C');
        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.ALT_MASK));
        mi.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                closeActive();
            }
        });
        m.add(mi);

        m.addSeparator();

        // item: EXIT
        mi = new JMenuItem(msg.get("exit"), 'X');
        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4, KeyEvent.ALT_MASK));
        mi.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                quitOrCancel();
            }
        });
        m.add(mi);

        // 2 WINDOW MENU
        windowMenu = new JMenu(msg.get("window"));
        windowMenu.setMnemonic('W');
        mb.add(windowMenu);
        // windowMenu must be assigned first since updateWindowMenu fills it; with only the banner
        // it shows the no_open placeholder.
        updateWindowMenu();

        return mb;
    // createMenuBar()
    }

    //--------------------------------------------------------------------------
    // II) File operations
    // II.a) Open file

    private void open() {
        JFileChooser chooser = null;
        String lastWorkingDirectory = null;

        // A missing or unreadable R5Configurator.properties leaves lastWorkingDirectory null, and
        // the chooser then starts in the current directory.
        try {
            FileInputStream fInput =
                new FileInputStream("R5Configurator.properties");
            Properties p = new Properties();
            p.load(fInput);
            fInput.close();
            lastWorkingDirectory = p.getProperty("lastWorkingDirectory");
        } // TODO: Do something about this exception
        catch (FileNotFoundException ignore) {
        } catch (IOException ignore) {
        }

        if (lastWorkingDirectory != null) {
            chooser = new JFileChooser(new File(lastWorkingDirectory));
        } else {
            File currentDirectory = new File(".");
            chooser = new JFileChooser(currentDirectory);
        }

        int returnVal = chooser.showOpenDialog(this);
        // Only an approved selection reaches openFile.
        if (returnVal == JFileChooser.CANCEL_OPTION) {
            return;
        } else if (returnVal == JFileChooser.ERROR_OPTION) {
            return;
        }

        File f = chooser.getSelectedFile();
        openFile(f);
    }

    // Opens the file in a new ConfigPanel and shows it

    private void openFile(File f) {
        if (!f.exists()) {
            errorDialog(msg.get("not_found", f.toString()));
            return;
        }

        // Store the working directory name.
        try {
            // Example: an absolute path of /data/cfg/app.xml stores /data/cfg as the directory the
            // next Open dialog starts in.
            String absolute = f.getAbsolutePath();
            String workingDirectory = absolute.substring(
                0, absolute.lastIndexOf(File.separator));

            // A fresh Properties is written, so the file holds only this one key; write failures
            // are ignored and the open still goes ahead.
            Properties p = new Properties();
            p.setProperty("lastWorkingDirectory", workingDirectory);
            FileOutputStream fOutput = new FileOutputStream(
                "R5Configurator.properties");
            p.store(fOutput, null);
            fOutput.close();
        } // TODO: Do something about these exceptions
        catch (FileNotFoundException ignore) {
        } catch (IOException ignore) {
        }

        // ConfigPanel.open returns an error message or null; on a message the new panel is dropped
        // and panelList is unchanged.
        ConfigPanel newPanel = new ConfigPanel(createConfiguration());
        String errorMsg = newPanel.open(f);
        if (errorMsg != null) {
            errorDialog(errorMsg);
            return;
        }

        // show it
        panelList.add(newPanel);
        // The new panel is appended and made active; with the banner plus two files already open
        // it lands at index 3.
        switchToPanel(panelList.size() - 1);
    }

    // II.b) Save active file

    private void saveActive() {
        // Index 0 is the banner, which has no file to save.
        if (activePanelIndex == 0) {
            return;
        }
        ConfigPanel cp = (ConfigPanel) (panelList.get(activePanelIndex));

        // show a wait dialog while saving
        // save it
        showWaitDialog();
        String errorMsg = null;

        // save returns an error message or null; if it throws, errorMsg stays null so only the
        // bad_save dialog appears, and the second killWaitDialog call finds the field already null
        // and does nothing.
        try {
            errorMsg = cp.save();
        } catch (Exception e) {
            killWaitDialog();
            e.printStackTrace();
            errorDialog(msg.get("bad_save", e.toString()));
        }
        
        killWaitDialog();

        if (errorMsg != null) {
            errorDialog(errorMsg);
        }
    }

    // II.c) Save panel as ...

    private void saveActiveAs() {
        if (activePanelIndex == 0) {
            return;
        }
        ConfigPanel cp = (ConfigPanel) (panelList.get(activePanelIndex));

        // Unlike Open, this chooser does not start in the remembered directory.
        JFileChooser chooser = new JFileChooser();
        int returnVal = chooser.showSaveDialog(this);
        if (returnVal == JFileChooser.CANCEL_OPTION) {
            return;
        } else if (returnVal == JFileChooser.ERROR_OPTION) {
            return;
        }

        // show a wait dialog while saving
        // save it
        showWaitDialog();

        String errorMsg = null;
        File destFile = chooser.getSelectedFile();
        try {
            errorMsg = cp.saveAs(destFile);
        } catch (Exception e) {
            killWaitDialog();
            e.printStackTrace();
            errorDialog(msg.get("bad_save", e.toString()));
        }
        killWaitDialog();
        // When errorMsg is still null the panel takes destFile as its file, and switching to the
        // same index refreshes the title and Window menu entry with the new name.
        if (errorMsg != null) {
            errorDialog(errorMsg);
        } else {
            cp.setFile(destFile);
            switchToPanel(activePanelIndex);
        }
    }

    // II.d) Close active file panel individually or all at once

    private void closeAll() {
        cancelClose = false; // a Close cancelled before doesn't stop this one
        // Each closeActive removes the active panel and activates a neighbour, so the loop runs
        // until only the banner is left or a prompt is cancelled.
        while (panelList.size() > 1 && !cancelClose) {
            closeActive();
        }
    }

    private void closeActive() {
        if (activePanelIndex == 0) {
            return;
        }
        ConfigPanel cp = (ConfigPanel) (panelList.get(activePanelIndex));
        // Unmodified panels close without a prompt.
        if (cp.isModified()) {
            int doSave = JOptionPane.showOptionDialog(
                this,
                msg.get("save_on_close_msg", cp.getFilename()),
                msg.get("save_on_close_title"),
                JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null, null, null);
            // Yes saves first, and a failed save keeps the panel; No drops the edits; Cancel, or
            // closing the prompt, which returns neither Yes nor No, aborts.
            if (doSave == JOptionPane.YES_OPTION) {
                String errorMsg = cp.save();
                if (errorMsg != null) { // keep the file and its edits open
                    errorDialog(errorMsg);
                    cancelClose = true;
                    return;
                }
            } else if (doSave != JOptionPane.NO_OPTION) { // CANCEL
                cancelClose = true;
                return;
            }

        }

        // Example: with [banner, A, B] and B active at 2, removal leaves size 2, so A at 1 becomes
        // active; with A active at 1, B slides into index 1 and is shown. Closing the only file
        // returns to the banner at 0.
        panelList.remove(activePanelIndex);
        if (activePanelIndex == panelList.size()) {
            switchToPanel(--activePanelIndex);
        } else {
            switchToPanel(activePanelIndex);
        }
    }

    final void quitOrCancel() {
        closeAll();
        // The flag is reset after a cancelled quit so it does not carry into later calls; dispose
        // is reached only when every file closed.
        if (cancelClose) {
            cancelClose = false;
        } else {
            dispose();
        }
    }

    private void switchToPanel(int i) {
        // Only one panel is in the content pane at a time; validate and repaint make the swap
        // visible.
        getContentPane().removeAll();
        activePanelIndex = i;

        JPanel active = (JPanel) (panelList.get(activePanelIndex));
        getContentPane().add(active);
        if (i == 0) {
            setTitle(TITLE);
        } else {
            setTitle(msg.get("title_with_filename",
                    ((ConfigPanel) active).getFilename()));
        }

        updateWindowMenu();

        validate();
        repaint();
    }

    //--------------------------------------------------------------------------
    // III) Window Menu

    private void updateWindowMenu() {
        // The menu is rebuilt from scratch on each switch, so the active marker and the "*" for
        // modified files reflect the state at the last switch.
        windowMenu.removeAll();
        int size = panelList.size();
        if (size == 1) {
            // The placeholder item has no listener.
            JMenuItem mi = new JMenuItem(msg.get("no_open"), 'N');
            windowMenu.add(mi);
            return;
        }
        for (int i = 1; i < size; i++) {
            ConfigPanel cp = (ConfigPanel) (panelList.get(i));
            String file = cp.getFilename();

            // Example: the active, modified file app.xml is listed as "*(app.xml)".
            if (i == activePanelIndex) {
                file = ("(" + file + ")");
            }
            if (cp.isModified()) {
                file = "*" + file;
            }
            JMenuItem mi = new JMenuItem(file);
            // The loop index is copied into a final local so the anonymous listener can capture
            // it.
            final int j = i;
            mi.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    switchToPanel(j);
                }
            });
            windowMenu.add(mi);
        }
    }

    //--------------------------------------------------------------------------
    // IV) Error Dialogs
    private void errorDialog(String errorMessage) {
        JOptionPane.showMessageDialog(this, errorMessage,
            msg.get("error"), JOptionPane.ERROR_MESSAGE);
    }

    //--------------------------------------------------------------------------
    // V) Wait dialog

    private void showWaitDialog() {
        // The false argument makes it non-modal, so it does not block the caller while the save
        // runs.
        waitDialog = new JDialog(this, msg.get("wait"), false);
        waitDialog.setLocationRelativeTo(this);
        waitDialog.setSize(300, 25);
        waitDialog.addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent e) {
            }
        });
        waitDialog.show();
    }

    //--------------------------------------------------------------------------
    private void killWaitDialog() {
        // The null guard makes repeated calls harmless, which the save error paths rely on.
        if (waitDialog == null) {
            return;
        }
        waitDialog.dispose();
        waitDialog = null;
    }

    //--------------------------------------------------------------------------
    private ConfigurationI createConfiguration() {
        // Every opened file gets a new EnterpriseConfiguration, so each panel is built with the
        // enterprise configuration, never the professional one.
        return new EnterpriseConfiguration();
    }
}
// class Configurator
//------------------------------------------------------------------------------
