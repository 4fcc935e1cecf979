package com.obvirio.palmteacher.teacher;

import dalvik.system.DexFile;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part of ARouter's start: on a phone ARouter lists the route tables from the APK's dex
 * files. Here the "APK" is the folder the app's classes were built into, and its class names are
 * listed from there.
 */
@Implements(DexFile.class)
public class ShadowDexFile {

    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected Enumeration<String> entries() {
        URL app = TeacherApplication.class.getResource("TeacherApplication.class");
        File root = new File(app.getPath());
        for (int i = TeacherApplication.class.getName().split("\\.").length; i > 0; i--) {
            root = root.getParentFile();
        }
        List<String> names = new ArrayList<>();
        collect(root, "", names);
        return Collections.enumeration(names);
    }

    private static void collect(File dir, String prefix, List<String> names) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, prefix + file.getName() + ".", names);
            } else if (file.getName().endsWith(".class")) {
                names.add(prefix + file.getName().substring(0, file.getName().length() - 6));
            }
        }
    }

    @Implementation
    protected void close() {
    }
}
