/*
 * Pairs a social network with a value; the no-argument constructor yields INVALID with an empty
 * value.
 */
package de.teldatix.android.eyeguidecf.model;

public final class
SocialLink {

    private SocialNetwork type;
    private String value;

    public SocialLink() {
        this(SocialNetwork.INVALID, "");
    }

    public SocialLink(SocialNetwork type, String value){
        this.type = type;
        this.value = value;
    }

    public SocialNetwork getType() {
        return this.type;
    }

    public String getValue() {
        return this.value;
    }
}
