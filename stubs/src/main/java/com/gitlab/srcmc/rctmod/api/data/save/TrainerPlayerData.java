// Stand-in for Radical Cobblemon Trainers: a player's current and previous trainer series.
package com.gitlab.srcmc.rctmod.api.data.save;

public final class TrainerPlayerData {
    private String currentSeries = "";
    private String previousSeries = "";
    private boolean progressKept;

    public String getCurrentSeries() {
        return currentSeries;
    }

    public String getPreviousSeries() {
        return previousSeries;
    }

    /** Switches series; with keepProgress the old series' progress stays for a later return. */
    public void setCurrentSeries(String seriesId, boolean keepProgress) {
        previousSeries = currentSeries;
        currentSeries = seriesId;
        progressKept = keepProgress;
    }

    public boolean progressKept() {
        return progressKept;
    }
}
