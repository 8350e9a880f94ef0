package com.torrovo.nxj.bpm.engine.config;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;

import junit.framework.TestCase;

/**
 * Starts the program as its users do, with a WAR as its argument. Needs a
 * display; the window stays open, as closing it ends the JVM.
 */
public class ConfiguratorTest extends TestCase {

    public void testMainOpensWar() throws IOException {
        File dir = File.createTempFile("bpm", "");
        dir.delete();
        dir.mkdir();
        File war = ConfigPanelTest.makeWar(dir);
        war.deleteOnExit();
        dir.deleteOnExit();

        Configurator.main(new String[] {war.getPath()});

        Frame[] frames = Frame.getFrames();
        String title = null;
        for (int i = 0; i < frames.length; i++) {
            if (frames[i] instanceof Configurator) {
                title = frames[i].getTitle();
            }
        }
        assertEquals("BPM Configurator - " + war.getPath(), title);
    }
}
// class ConfiguratorTest
