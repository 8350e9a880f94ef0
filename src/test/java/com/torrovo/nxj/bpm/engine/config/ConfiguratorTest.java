package com.torrovo.nxj.bpm.engine.config;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

/**
 * Starts the program as its users do, with a WAR as its argument. Needs a
 * display; the windows stay open, as closing one ends the JVM.
 */
public class ConfiguratorTest extends TestCase {

    public void testMainOpensWar() throws IOException {
        File war = makeWar();
        Configurator c = start(war);
        assertEquals("BPM Configurator - " + war.getPath(), c.getTitle());
    }

    public void testFailedSaveOnCloseKeepsFile() throws Exception {
        File war = makeWar();
        final Configurator c = start(war);
        ((JTextArea) find(c, JTextArea.class)).setText("a=2");
        // The save then fails, and the window must stay open on the same file.
        war.delete(); // the save can't read it any more

        // Modal dialogs block the Close click below, so this thread answers them. Every 50 ms for
        // about 5 s, it sets YES, equal to OK, on any showing option pane.
        Thread answer = new Thread(new Runnable() {

            // answers Yes to saving, then OK to the error
            public void run() {
                for (int i = 0; i < 100; i++) {
                    Window[] windows = Window.getWindows();
                    for (int j = 0; j < windows.length; j++) {
                        if (windows[j].isShowing()) {
                            final JOptionPane pane = (JOptionPane)
                                find(windows[j], JOptionPane.class);
                            if (pane != null) {
                                // Option panes are changed on the event thread only.
                                SwingUtilities.invokeLater(new Runnable() {

                                    public void run() {
                                        pane.setValue(Integer.valueOf(JOptionPane.YES_OPTION));
                                    }
                                });
                            }
                        }
                    }
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        });
        answer.start();
        // Returns only after the dialogs opened by Close have been answered.
        SwingUtilities.invokeAndWait(new Runnable() {

            public void run() {
                // Item 3 of the first menu must stay Close for this test.
                c.getJMenuBar().getMenu(0).getItem(3).doClick(); // Close
            }
        });
        answer.interrupt();
        // An unchanged title shows the window kept its file after the failed save.
        assertEquals("BPM Configurator - " + war.getPath(), c.getTitle());
    }

    //--------------------------------------------------------------------------
    // Helpers

    private static File makeWar() throws IOException {
        File dir = File.createTempFile("bpm", "");
        dir.delete();
        dir.mkdir();
        File war = ConfigPanelTest.makeWar(dir);
        // deleteOnExit runs in reverse order, so the WAR goes before its folder.
        war.deleteOnExit();
        dir.deleteOnExit();
        return war;
    }

    private static Component find(Container c, Class type) {
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (type.isInstance(children[i])) {
                return children[i];
            } else if (children[i] instanceof Container) {
                Component found = find((Container) children[i], type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // Runs the program on war and returns the window that it opened
    private static Configurator start(File war) {
        // Other tests leave windows open, so only a frame not there before counts.
        List before = Arrays.asList(Frame.getFrames());
        Configurator.main(new String[] {war.getPath()});
        Frame[] frames = Frame.getFrames();
        for (int i = 0; i < frames.length; i++) {
            if (frames[i] instanceof Configurator && !before.contains(frames[i])) {
                return (Configurator) frames[i];
            }
        }
        return null;
    }
}
// class ConfiguratorTest
