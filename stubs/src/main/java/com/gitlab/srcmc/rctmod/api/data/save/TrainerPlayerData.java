// Stand-in for Radical Cobblemon Trainers: a player's current and previous trainer series.
package com.gitlab.srcmc.rctmod.api.data.save;

public final class TrainerPlayerData {
    private String currentSeries = "";

    public String getCurrentSeries() {
        return currentSeries;
    }

    /** Switches series; the stand-in tracks no series progress, so keepProgress has nothing to keep. */
    public void setCurrentSeries(String seriesId, boolean keepProgress) {
        currentSeries = seriesId;
    }
}
