/*
 * Names the file operation passed to UpdateListener callbacks, such as COPY during directory
 * copies.
 */
package de.teldatix.android.eyeguidecf;

public enum FileAction {
    COPY,
    EXTRACT
}
