/*
 * Configuration subclass supplying four bare file extensions, otherwise inheriting the archive
 * names and alternate WAR directory.
 */
package com.torrovo.nxj.bpm.engine.config;

public class EnterpriseConfiguration extends Configuration {

    public static final String[] EXTENSIONS = {"properties", "config", "csv", "xml"};

    // Extend parent doc
    public String[] getExtensions() {
        return EXTENSIONS;
    }
}
// class EnterpriseConfiguration
