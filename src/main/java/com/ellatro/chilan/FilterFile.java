package com.ellatro.chilan;

import java.util.Arrays;
import java.util.List;

/**
 * The kinds of file that the file tab lists.
 */
public class FilterFile {

    private static final List<String> TYPES = Arrays.asList("pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx",
            "txt", "rtf", "csv", "zip", "rar", "7z", "apk", "mp3", "wav", "ogg", "m4a", "amr");

    public boolean accept(String extension) {
        // Case-insensitive, so "PDF" matches. The extension comes without its dot.
        return TYPES.contains(extension.toLowerCase());
    }
}
