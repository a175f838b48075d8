/*
 * Checks that FileOperations reads a file as a list of lines, appends one line per
 * newline-separated part, and removes a line by its 0-based index.
 */
package com.galvonor.vbusroomcontrollermobil.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.Arrays;

public class FileOperationsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void readsAddsAndRemovesLines() throws Exception {
        File file = new File(folder.getRoot(), "scene.txt");
        // A file that does not exist yet reads as an empty list.
        assertTrue(FileOperations.read(file).isEmpty());
        FileOperations.addLine(file, "***Night");
        // A value containing a newline is stored as two separate lines.
        FileOperations.addLine(file, "fe01\nfe02");
        assertEquals(Arrays.asList("***Night", "fe01", "fe02"), FileOperations.read(file));
        // With three lines, index 3 is out of range, so this removal leaves the file unchanged;
        // index 0 then removes the first line.
        FileOperations.removeLine(file, 3);
        FileOperations.removeLine(file, 0);
        assertEquals(Arrays.asList("fe01", "fe02"), FileOperations.read(file));
    }
}
