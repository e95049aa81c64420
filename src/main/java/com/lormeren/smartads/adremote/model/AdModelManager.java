package com.lormeren.smartads.adremote.model;

/**
 * Singleton holding the configuration version of the current AdModel.
 */

public class AdModelManager {

    private static AdModelManager instance;
    private int versionConfig;

    /**
     * Returns singleton instance of {@link AdModelManager}.
     *
     * @return AdModelManager instance.
     */
    public static AdModelManager instance() {
        // Created on the first call. Holds the version set by the last createFromJson call.
        if (instance == null) {
            instance = new AdModelManager();
        }
        return instance;
    }

    public void setVersionConfig(int versionConfig) {
        this.versionConfig = versionConfig;
    }

    public int getVersionConfig() {
        return versionConfig;
    }

}
