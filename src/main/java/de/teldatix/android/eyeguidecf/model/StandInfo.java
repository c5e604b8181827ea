/*
 * Pairs the id of a map with the label of a stand on it; both are set once in the constructor and
 * never change.
 */
package de.teldatix.android.eyeguidecf.model;

/**
 * The map a stand is drawn on, with the stand's label.
 */
public class StandInfo {

    private final String mapId;
    private final String label;

    public StandInfo(String mapId, String label) {
        this.mapId = mapId;
        this.label = label;
    }

    /** @return the map id, or "" when the stand is on no map */
    public String getMapId() {
        return mapId;
    }

    public String getLabel() {
        return label;
    }
}
