/*
 * Starts Python's http.server on loopback at the fixed PORT, serving a given folder, and waits
 * until a TCP connect succeeds before returning a handle. close kills the process and waits for it
 * to exit, so the class suits try-with-resources around one test.
 */
package com.lormeren.testsupport;

import java.io.File;
import java.io.IOException;
import java.net.Socket;

/**
 * Runs the remote configuration server's replacement (python3 -m http.server on the port the
 * manifest's RemoteConfigUrl names) over a folder, for one test.
 */
public final class ConfigServer implements AutoCloseable {

    public static final int PORT = 18080;
    public static final File STUB_FOLDER = new File("stubs/server");

    private final Process process;

    private ConfigServer(Process process) {
        this.process = process;
    }

    public static ConfigServer serve(File folder) throws IOException, InterruptedException {
        Process process = new ProcessBuilder("python3", "-m", "http.server", String.valueOf(PORT),
                "--bind", "127.0.0.1", "--directory", folder.getAbsolutePath())
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // It tries up to 100 times, 100 ms apart, so it waits about 10 seconds before giving up.
        for (int i = 0; i < 100; i++) {
            try (Socket ignored = new Socket("127.0.0.1", PORT)) {
                return new ConfigServer(process);
            } catch (IOException notYet) {
                Thread.sleep(100);
            }
        }
        // The process is destroyed here so that a server which starts late does not outlive the
        // failed call.
        process.destroy();
        throw new IOException("the configuration server did not start");
    }

    @Override
    public void close() throws InterruptedException {
        process.destroy();
        // Waiting for exit before close returns lets the next serve bind the same port.
        process.waitFor();
    }
}
