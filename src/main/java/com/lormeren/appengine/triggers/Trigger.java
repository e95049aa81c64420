/*
 * Names a trigger; the engine routes triggers to plugins by this name.
 */
package com.lormeren.appengine.triggers;

public class Trigger {

    private final String name;

    public Trigger(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
