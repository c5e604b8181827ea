package de.teldatix.android.eyeguidecf.model;
public class DeepLink {}
