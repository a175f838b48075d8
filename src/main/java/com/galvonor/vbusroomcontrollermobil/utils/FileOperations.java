package com.galvonor.vbusroomcontrollermobil.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

/**
 * Line-based access to the project and scenario files, in UTF-8.
 */
public class FileOperations {

    /**
     * Returns the file's lines, or an empty list when it is missing or unreadable.
     */
    public static ArrayList<String> read(File file) {
        ArrayList<String> lines = new ArrayList<String>();
        if (!file.exists()) {
            return lines;
        }
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            try {
                String line;
                while ((line = in.readLine()) != null) {
                    lines.add(line);
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return lines;
    }

    /**
     * Appends text and a line break to the end of the file.
     */
    public static void addLine(File file, String text) throws IOException {
        write(file, text + "\n", true);
    }

    /**
     * Rewrites the file without the line at index; an index outside the file changes nothing.
     */
    public static void removeLine(File file, int index) {
        ArrayList<String> lines = read(file);
        if (index < 0 || index >= lines.size()) {
            return;
        }
        lines.remove(index);
        StringBuilder text = new StringBuilder();
        for (String line : lines) {
            text.append(line).append("\n");
        }
        try {
            write(file, text.toString(), false);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void write(File file, String text, boolean append) throws IOException {
        Writer out = new OutputStreamWriter(new FileOutputStream(file, append), "UTF-8");
        try {
            out.write(text);
        } finally {
            out.close();
        }
    }
}
