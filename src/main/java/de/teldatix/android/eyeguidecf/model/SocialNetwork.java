/*
 * Maps single-letter codes to social networks, with INVALID standing for anything unknown.
 */
package de.teldatix.android.eyeguidecf.model;

public enum SocialNetwork {
    INVALID(""),
    FACEBOOK("F"),
    TWITTER("T"),
    GOOGLEPLUS("G"),
    YOUTUBE("Y"),
    XING("X"),
    LINKEDIN("L"),
    PINTEREST("P"),
    INSTAGRAM("I");

    private final String value;

    SocialNetwork(String value) {
        this.value = value;
    }

    /**
     * Compares the text with each constant's code through toString, case-sensitively, so 'T' gives
     * TWITTER while 't', null, empty or unmatched text give INVALID.
     */
    public static SocialNetwork fromString(String text) {
        if (text != null && !text.isEmpty()) {
            SocialNetwork[] values = SocialNetwork.values();
            for (SocialNetwork value : values) {
                if (text.equals(value.toString())) {
                    return value;
                }
            }
            // if not found
            return INVALID;
        } else {
            return INVALID;
        }
    }

    @Override
    public String toString() {
        // Returns the one-letter code, not the constant name.
        return value;
    }

}
