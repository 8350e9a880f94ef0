/*
 * Contract for a configuration: an alternate directory, archive names and extensions, plus the
 * fully qualified names of the enterprise and professional implementations.
 */
package com.torrovo.nxj.bpm.engine.config;

public interface ConfigurationI {
    
    String ENTERPRISE_CONFIGURATION =
        "com.torrovo.nxj.bpm.engine.config.EnterpriseConfiguration";
    String PROFESSIONAL_CONFIGURATION =
        "com.torrovo.nxj.bpm.engine.config.ProfessionalConfiguration";
    
    String getAltConfigDir();
    String[] getConfigArchives();
    String[] getExtensions();
}
// interface ConfigurationI
