package io.lanbevio.sdk;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * File helpers for the recording pipeline and the app.
 */
public class FileUtils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * An empty file of the given name in the app's files directory, replacing any earlier one.
     */
    public static File createTempFileInRootAppStorage(Context context, String fileName) throws IOException {
        File file = new File(context.getFilesDir(), fileName);
        if (file.exists() && !file.delete()) {
            throw new IOException("Can't replace " + file);
        }
        if (!file.createNewFile()) {
            throw new IOException("Can't create " + file);
        }
        return file;
    }

    public static void storeBitmapToFile(Bitmap bitmap, File file, int quality) throws IOException {
        Bitmap.CompressFormat format = file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(format, quality, out)) {
                throw new IOException("Can't write the bitmap to " + file);
            }
        }
    }

    public static void copy(File source, File destination) throws IOException {
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(destination)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    /**
     * Deletes the directory with everything below it.
     *
     * @return true if nothing of it is left
     */
    public static boolean deleteDirectory(File directory) {
        File[] children = directory.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDirectory(child);
                } else {
                    child.delete();
                }
            }
        }
        return directory.delete() || !directory.exists();
    }

    /**
     * Writes the text to the file, after its present content when append is true.
     *
     * @return false if the file could not be written
     */
    public static boolean writeStringToFile(String text, File file, boolean append) {
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, append), UTF_8)) {
            writer.write(text);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The last lines of a text file, each ended by a newline; the whole file when it has fewer.
     * An unreadable file gives the empty string.
     */
    public static String tail(File file, int lineCount) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), UTF_8))) {
            List<String> lines = new ArrayList<>();
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
            StringBuilder tail = new StringBuilder();
            for (String tailLine : lines.subList(Math.max(0, lines.size() - lineCount), lines.size())) {
                tail.append(tailLine).append('\n');
            }
            return tail.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
