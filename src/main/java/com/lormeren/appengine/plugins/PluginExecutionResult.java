/*
 * Result type of IPlugin.act, with the single value ExecutionFinished.
 */
package com.lormeren.appengine.plugins;

public enum PluginExecutionResult {
    ExecutionFinished
}
