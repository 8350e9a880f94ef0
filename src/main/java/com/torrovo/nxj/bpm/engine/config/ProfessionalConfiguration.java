/*
 * Configuration subclass whose extensions are four full file names rather than bare suffixes,
 * while the archive list and WAR directory come from the parent.
 */
package com.torrovo.nxj.bpm.engine.config;

public class ProfessionalConfiguration extends Configuration {

    public static final String[] EXTENSIONS = {"AdminService.properties",
                                               "EvalGroups.properties",
                                               "EvalTitles.properties",
                                               "EvalUsers.csv"};

    // Extend parent doc
    public String[] getExtensions() {
        return EXTENSIONS;
    }
}
// class ProfessionalConfiguration
