/*
 * Names the states of the theme filter dialog; the load task switches it to MAIN.
 */
package de.teldatix.android.eyeguidecf.guide2015.filter;

enum ViewState {
    PROGRESS, MAIN, SUBLIST
}
