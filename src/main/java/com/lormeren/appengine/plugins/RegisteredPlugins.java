/*
 * Holds the list given to setupWithPlugins, which sorts a copy, so this list keeps its registered
 * order.
 */
package com.lormeren.appengine.plugins;

import java.util.ArrayList;
import java.util.List;

public class RegisteredPlugins {

    private List<IPlugin> registeredPlugins = new ArrayList<>();

    public List<IPlugin> getRegisteredPlugins() {
        return registeredPlugins;
    }

    public void setRegisteredPlugins(List<IPlugin> registeredPlugins) {
        this.registeredPlugins = registeredPlugins;
    }
}
