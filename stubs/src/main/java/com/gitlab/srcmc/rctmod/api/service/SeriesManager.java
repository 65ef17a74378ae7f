// Stand-in for Radical Cobblemon Trainers: the series ids the project uses.
package com.gitlab.srcmc.rctmod.api.service;

public final class SeriesManager {
    public static final String FREEROAM_SERIES_ID = "freeroam";

    private SeriesManager() {
    }
}
