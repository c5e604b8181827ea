/*
 * Declares an empty package-private class with no fields or methods.
 */
package de.teldatix.android.eyeguidecf.model;

class Placeholder {
}
