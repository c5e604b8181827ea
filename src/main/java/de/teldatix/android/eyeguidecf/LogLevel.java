package de.teldatix.android.eyeguidecf;

/**
 * Logger2.levelName maps each constant to the word written before the message.
 */
enum  LogLevel  {
    I,
    W,
    E,
    D

}
