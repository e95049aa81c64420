package com.lormeren.logger.helper;

/**
 * The build mode of the application using the logger. UNKOWN until it is resolved.
 */
public enum BuildMode {
    BUILD_MODE_UNKOWN,
    BUILD_MODE_RELEASE,
    BUILD_MODE_DEBUG
}
