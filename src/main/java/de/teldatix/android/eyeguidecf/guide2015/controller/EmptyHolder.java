/*
 * Declares an empty package-private class with no fields or methods.
 */
package de.teldatix.android.eyeguidecf.guide2015.controller;

class EmptyHolder {
}
