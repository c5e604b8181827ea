/*
 * Accepts directory entries whose name starts with the given prefix, case-sensitively;
 * StorageManager uses it to list ad files.
 */
package de.teldatix.android.eyeguidecf;

import java.io.File;
import java.io.FilenameFilter;

class PrefixFilenameFilter implements FilenameFilter {
        final StorageManager owner;
        final String prefix;

        PrefixFilenameFilter(StorageManager owner, String prefix) {
            this.owner = owner;
            this.prefix = prefix;

        }

        /**
         * Only the name is tested, and dir is not consulted.
         */
        @Override
        public boolean accept(File dir, String filename) {
            return (filename.startsWith(prefix));
        }
    }
