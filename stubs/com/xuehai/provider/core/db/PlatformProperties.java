// Stand-in for the device platform's settings store: reads the platform properties file.
package com.xuehai.provider.core.db;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The platform file: path from the system property "xuehai.platform", default
 * "platform.properties" in the working directory. Read on every call, so edits apply at once.
 */
final class PlatformProperties {

    private PlatformProperties() {
    }

    /** The file's settings; empty when there is no file. */
    static Properties load() {
        Properties p = new Properties();
        File file = new File(System.getProperty("xuehai.platform", "platform.properties"));
        if (!file.isFile()) {
            return p;
        }
        try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            p.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read platform file " + file, e);
        }
        return p;
    }
}
