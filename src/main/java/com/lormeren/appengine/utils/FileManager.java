/*
 * Loads a raw Android resource as a UTF-8 string, such as the engine's bundled configuration.
 */
package com.lormeren.appengine.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FileManager {

    /**
     * The whole text of a raw resource, or null when it cannot be read.
     */
    public static String readRawTextFile(Context context, int resourceId) {
        // Try-with-resources closes the stream on every path; a missing resource throws
        // Resources.NotFoundException, a RuntimeException, and ends as null.
        try (InputStream input = context.getResources().openRawResource(resourceId)) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            return output.toString(StandardCharsets.UTF_8.name());
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
