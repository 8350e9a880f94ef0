/*
 * Empty ConfigurationI held as a replaceable static sole instance; its getters return an empty
 * string and zero-length arrays, and setSoleInstance swaps what every later getSoleInstance caller
 * receives.
 */
package com.torrovo.nxj.bpm.engine.config;

public class NullConfiguration implements ConfigurationI {
    
    protected static ConfigurationI SoleInstance = new NullConfiguration();
    
    public static ConfigurationI getSoleInstance() {
        return SoleInstance;
    }
    
    public static void setSoleInstance(ConfigurationI configurationI) {
        SoleInstance = configurationI;
    }
    
    public String getAltConfigDir() {
        return "";
    }

    public String[] getConfigArchives() {
        return new String[0];
    }

    public String[] getExtensions() {
        return new String[0];
    }
}
// class NullConfiguration
