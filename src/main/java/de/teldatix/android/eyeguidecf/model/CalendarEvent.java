/*
 * Carries the text of one calendar entry: a title fixed at construction plus location,
 * description, begin and end set afterwards. Fields not set stay null, and nothing checks that
 * begin comes before end.
 */
package de.teldatix.android.eyeguidecf.model;

/**
 * An event of the device calendar. Begin and end are epoch milliseconds as text.
 */
public class CalendarEvent {

    /**
     * The only field set at construction; it never changes.
     */
    private final String title;
    private String location;
    private String description;
    private String begin;
    private String end;

    public CalendarEvent(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBegin() {
        return begin;
    }

    public void setBegin(String begin) {
        this.begin = begin;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }
}
