/*
 * Checked exception carrying the JSON error that made exchange data unreadable or unwritable.
 */
package de.teldatix.export;

/**
 * Thrown when exchange data can't be read or written.
 */
public class ExportException extends Exception {

	public ExportException(Throwable cause) {
		super(cause);
	}
}
