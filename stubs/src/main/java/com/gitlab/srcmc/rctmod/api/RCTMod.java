// Stand-in for Radical Cobblemon Trainers: the mod's API entry, started by the stand-in server.
package com.gitlab.srcmc.rctmod.api;

import com.gitlab.srcmc.rctmod.api.service.TrainerManager;

public final class RCTMod {
    private static RCTMod instance;
    private final TrainerManager trainerManager = new TrainerManager();

    private RCTMod() {
    }

    public static void init() {
        instance = new RCTMod();
    }

    public static RCTMod getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Radical Cobblemon Trainers has not started");
        }
        return instance;
    }

    public TrainerManager getTrainerManager() {
        return trainerManager;
    }
}
