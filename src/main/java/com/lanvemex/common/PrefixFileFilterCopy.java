/*
 * Accepts files whose name begins with the stored prefix, compared case-sensitively, and ignores
 * the directory argument.
 */
package com.lanvemex.common;

import java.io.File;
import java.io.FilenameFilter;

final class PrefixFileFilterCopy implements FilenameFilter {
    final String prefix;

    PrefixFileFilterCopy(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public boolean accept(File dir, final String filename) {
        return filename.startsWith(prefix);
    }
}
