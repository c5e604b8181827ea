/*
 * Holds one immutable quick link entry; its type string is converted to a QuickLinkType when the
 * object is built.
 */
package de.teldatix.android.eyeguidecf.model;

public class QuickLink {
    private final QuickLinkType type;
    private final String title;
    private final String description;
    private final String subtitle;
    private final String icon;
    private final String target;

    /**
     * Argument order differs from field order: icon comes before description and subtitle.
     */
    public QuickLink(String type, String title, String icon, String description, String subtitle, String target) {
        this.title = title;
        // Enum.valueOf needs an exact constant name such as 'MAP' and throws
        // IllegalArgumentException for any other text.
        this.type = QuickLinkType.valueOf(type);
        this.icon = icon;
        this.description = description;
        this.subtitle = subtitle;
        this.target = target;
    }

    public QuickLinkType getType() {
        return this.type;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public String getIcon() {
        return this.icon;
    }

    public String getDescription() {
        return this.description;
    }

    public String getTarget() {
        return this.target;
    }
}
