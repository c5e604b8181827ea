package de.teldatix.android.eyeguidecf;

/**
 * Logger.levelName maps each constant to the word written before the message.
 */
enum  LogLevel  {
    I,
    W,
    E,
    D

}
