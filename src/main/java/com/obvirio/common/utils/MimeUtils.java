package com.obvirio.common.utils;

import android.webkit.MimeTypeMap;

/**
 * The MIME type of a file by its extension, as the system knows it; null if unknown.
 */
public class MimeUtils {

    public static String getMimeType(String extension) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
    }
}
