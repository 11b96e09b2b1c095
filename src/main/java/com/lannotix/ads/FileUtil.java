/*
 * Reads a whole file into memory, and writes a string to a file, replacing what was there.
 */
package com.lannotix.ads;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

public class FileUtil {

    /**
     * The whole file, or null when it cannot be read; deleteAfterRead removes the file once read.
     */
    public static byte[] readBytes(File file, boolean deleteAfterRead) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] data = new byte[(int) in.length()];
            in.readFully(data);
            return data;
        } catch (IOException e) {
            return null;
        } finally {
            // This runs after the try, so with deleteAfterRead the file is deleted even when the
            // read failed and null was returned.
            if (deleteAfterRead) file.delete();
        }
    }

    /** Replaces the file's content with the text in UTF-8. */
    public static void writeString(File file, String text) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // FileOutputStream opened without append truncates the existing content first.
            // Try-with-resources closes the stream even if write throws.
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }
}
