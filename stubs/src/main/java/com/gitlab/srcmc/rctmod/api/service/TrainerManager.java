// Stand-in for Radical Cobblemon Trainers: each player's trainer data, kept in memory.
package com.gitlab.srcmc.rctmod.api.service;

import com.gitlab.srcmc.rctmod.api.data.save.TrainerPlayerData;
import net.minecraft.class_1657;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class TrainerManager {
    private final Map<UUID, TrainerPlayerData> data = new HashMap<>();

    public TrainerPlayerData getData(class_1657 player) {
        return data.computeIfAbsent(player.method_5667(), ignored -> new TrainerPlayerData());
    }
}
