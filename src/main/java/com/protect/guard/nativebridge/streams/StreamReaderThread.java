package com.protect.guard.nativebridge.streams;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads a process stream to its end on its own thread; {@link #output()} gives what was read.
 */
public final class StreamReaderThread extends Thread {

    private final InputStream stream;

    private final StringBuffer output = new StringBuffer();

    public StreamReaderThread(InputStream stream) {
        this.stream = stream;
    }

    @Override
    public void run() {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream))) {
            String line;
            while ((line = reader.readLine()) != null) {
                output.append(line).append('\n');
            }
        } catch (IOException ignore) {
            // the process ended
        }
    }

    public String output() {
        return output.toString();
    }
}
