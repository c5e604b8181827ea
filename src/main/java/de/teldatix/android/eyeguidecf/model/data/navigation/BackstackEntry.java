package de.teldatix.android.eyeguidecf.model.data.navigation;
public class BackstackEntry {}
