/*
 * Immutable once built; the path is kept, but only the file name has a getter here.
 */
package com.lanvano.creepy_pasta_enlgish.model;

/**
 * A downloaded episode file.
 */
public class DownloadedItem {
    private final String fileName;
    private final String filePath;

    public DownloadedItem(String fileName, String filePath) {
        this.fileName = fileName;
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }
}
