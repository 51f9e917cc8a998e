/*
 * Accepts files whose name starts with the given prefix, compared case-sensitively; the directory
 * argument is ignored.
 */
package com.lanvemex.common;

import java.io.File;
import java.io.FilenameFilter;

final class PrefixFileFilter implements FilenameFilter {
    final String prefix;

    PrefixFileFilter(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public boolean accept(File dir, final String filename) {
        return filename.startsWith(prefix);
    }
}
