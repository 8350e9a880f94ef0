package com.torrovo.nxj.bpm.engine.config;

// BPM Configuration interface implementation.
public abstract class Configuration implements ConfigurationI {

    // Configuration archive names
    public static final String[] CONFIG_ARCHIVES = {
        "BPMConfig.jar",
        "BPMPortalConfig.jar",
        "BPMAuthentication.jar",
        "NXJConfig.jar"};
    // Alternate WAR-based configuration directory
    public static final String ALT_CONFIG_DIR = "WEB-INF/lib/";
    
    public String getAltConfigDir() {
        return ALT_CONFIG_DIR;
    }

    /**
     * Returns the shared static array itself, so changing an element changes it for every instance
     * and caller.
     */
    public String[] getConfigArchives() {
        return CONFIG_ARCHIVES;
    }

    // Sub-class provides actual extension values
    public abstract String[] getExtensions();
}
// class Configuration
