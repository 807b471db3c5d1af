/*
 * Starts a process, writes a command and then a second line to its standard input, and returns all
 * it printed. Every literal it uses comes from chars, a 16-round decipher over character pairs
 * keyed by the four mix fields: the program to run, the suffix, the charset names, the trailing
 * line and the error message. waitAndJoin then gathers output from two reader threads.
 */
package com.solraria.kaas.nativebridge;

import android.graphics.PointF;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewConfiguration;

import com.protect.guard.nativebridge.streams.StreamReaderThread;

import java.io.DataOutputStream;
import java.io.IOException;

public final class ProcessRunner {
    private static int  slotA = 0;
    /**
     * These four values key every round of chars, so changing any of them changes every decoded
     * string.
     */
    private static char mixA0='\uFD6D',mixA1='\u6148',mixA2='\u673D',mixA3='\u1B9B';
    private static int  slotB = 1;

    // Feeds the command to a started process and returns its standard and error output
    public static String runCommand(String command) throws IOException {
        try {
            float origin = PointF.length(0.0F, 0.0F);
            int shellLength = (origin > 0.0F ? 1 : origin == 0.0F ? 0 : -1) + 2;
            Process proc = Runtime.getRuntime().exec(ProcessRunner.chars("", shellLength), null, null);

            // Both readers start before anything is written, so the output pipes are drained while
            // the command runs and a full pipe cannot stall the process.
            final StreamReaderThread stdoutReader = new StreamReaderThread(proc.getInputStream());
            final StreamReaderThread stderrReader = new StreamReaderThread(proc.getErrorStream());

            DataOutputStream os = new DataOutputStream(proc.getOutputStream());

            stdoutReader.start();
            stderrReader.start();

            int suffixLength = 1 - (ViewConfiguration.getTapTimeout() >> 16);
            int charsetLength = 5 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
            os.write((command + ProcessRunner.chars("", suffixLength)).getBytes(ProcessRunner.chars("", charsetLength)));
            os.flush();

            long keyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
            int exitLength = 6 - (keyTimeout < 0L ? -1 : keyTimeout == 0L ? 0 : 1);
            String exit = ProcessRunner.chars("", exitLength);
            float complex = TypedValue.complexToFloat(0);
            int exitCharsetLength = (complex > 0.0F ? 1 : complex == 0.0F ? 0 : -1) + 5;
            os.write(exit.getBytes(ProcessRunner.chars("", exitCharsetLength)));
            os.flush();

            slotB = (slotA + 115) % 128;
            String output = waitAndJoin(proc, os, stdoutReader, stderrReader);
            slotA = (slotB + 23) % 128;
            return output;

        } catch (Exception error) {
            // Any failure, including an interrupted wait, is reported as an IOException with a
            // decoded message.
            throw new IOException(ProcessRunner.chars("", TextUtils.getOffsetAfter("", 0) + 27));
        }
    }

    private static String waitAndJoin(
            Process proc,
            DataOutputStream os,
            StreamReaderThread stdoutReader,
            StreamReaderThread stderrReader) throws InterruptedException {

        try {
            // Stdin is closed only after the process exits. The readers then get bounded joins of
            // 100 ms and 10 ms, so a stuck reader cannot block the caller forever.
            proc.waitFor();
            closeQuietly(os);
            stdoutReader.join(100);
            stderrReader.join(10);
        } catch (InterruptedException e) {
            throw e;
        } catch (Throwable t) {
            // On a failure other than an interrupt, the process is destroyed before rethrowing;
            // the normal path destroys it too.
            destroyQuietly(proc);
            throw t;
        }
        destroyQuietly(proc);

        // Standard output comes first, with error output appended right after and no separator.
        return stdoutReader.output() + stderrReader.output();
    }

    private static void closeQuietly(DataOutputStream os) {
        try {
            os.close();
        } catch (IOException ignore) {}
    }

    private static void destroyQuietly(Process proc) {
        try {
            proc.destroy();
        } catch (Exception ignore) {}
    }

    // Decodes the data in 16-round pairs and keeps the first length characters
    private static String chars(String data, int length) {
        char[] s = data.toCharArray();
        synchronized (CursorLock.lock) {
            char[] res = new char[s.length];
            for (CursorLock.index = 0; CursorLock.index < s.length; CursorLock.index += 2) {
                char[] pair = {s[CursorLock.index], s[CursorLock.index + 1]};
                // sum starts at delta times 16 in its low 16 bits (0x9E37 × 16 = 0x9E370, low bits
                // 0xE370 = 58224). The 16 subtractions therefore bring those bits back to zero,
                // and only those bits reach the char results.
                int sum = 58224; final int delta = 0x9E37;
                for (int i = 0; i < 16; i++) {
                    pair[1] -= (pair[0] + sum) ^ ((pair[0] << 4) + mixA1) ^ ((pair[0] >>> 5) + mixA0);
                    pair[0] -= (pair[1] + sum) ^ ((pair[1] << 4) + mixA3) ^ ((pair[1] >>> 5) + mixA2);
                    sum -= delta;
                }
                res[CursorLock.index] = pair[0];
                res[CursorLock.index + 1] = pair[1];
            }
            // Any characters past length are dropped.
            return new String(res, 0, length);
        }
    }
}
