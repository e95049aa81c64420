/*
 * Wraps a version string; toString returns it unchanged, null included.
 */
package com.lormeren.appengine.plugins;

public class Version {

    private final String version;

    public Version(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return version;
    }
}
