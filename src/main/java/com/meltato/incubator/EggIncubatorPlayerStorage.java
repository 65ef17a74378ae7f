/*
 * World-saved data that maps each player UUID to a SIZE-slot egg list and records when each player
 * last ticked. get always fetches it from the level given by method_30002 on the server, so all
 * players share one instance. load and method_75 save and restore the lists as a players list of
 * uuid-keyed entries, and both drop lists without eggs. replaceItems and tickFor change a list and
 * call method_80, as migrateLegacyContents does when something moved.
 */
package com.meltato.incubator;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1262;
import net.minecraft.class_1799;
import net.minecraft.class_18;
import net.minecraft.class_2371;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_3222;
import net.minecraft.class_4284;
import net.minecraft.class_7225;

public final class EggIncubatorPlayerStorage extends class_18 {
    private static final String DATA_ID = "meltato_egg_incubators";
    private static final String PLAYERS_KEY = "players";
    private static final String UUID_KEY = "uuid";

    private static final class_18.class_8645<EggIncubatorPlayerStorage> FACTORY =
            new class_18.class_8645<>(
                    EggIncubatorPlayerStorage::new,
                    EggIncubatorPlayerStorage::load,
                    class_4284.field_45077
            );

    private final Map<UUID, class_2371<class_1799>> inventories = new HashMap<>();
    /**
     * Kept in memory only, never saved, so it resets when the data is loaded again.
     */
    private final Map<UUID, Long> lastTickGameTimes = new HashMap<>();

    public static EggIncubatorPlayerStorage get(class_3222 player) {
        return player.method_51469()
                .method_8503()
                .method_30002()
                .method_17983()
                .method_17924(FACTORY, DATA_ID);
    }

    private static EggIncubatorPlayerStorage load(class_2487 tag, class_7225.class_7874 registries) {
        EggIncubatorPlayerStorage storage = new EggIncubatorPlayerStorage();
        class_2499 players = tag.method_10554(PLAYERS_KEY, 10);
        for (int index = 0; index < players.size(); index++) {
            class_2487 playerTag = players.method_10602(index);
            // Entries without a uuid key are skipped entirely.
            if (playerTag.method_10545(UUID_KEY)) {
                class_2371<class_1799> items = class_2371.method_10213(EggIncubatorStorage.SIZE, class_1799.field_8037);
                class_1262.method_5429(playerTag, items, registries);
                // Removes non-eggs and cuts counts to one before the list is kept.
                EggIncubatorStorage.sanitize(items);
                // A list with no eggs is never put in the map, so the player gets a new empty list
                // on first access.
                if (EggIncubatorStorage.hasEggs(items)) {
                    storage.inventories.put(playerTag.method_25926(UUID_KEY), items);
                }
            }
        }
        return storage;
    }

    @Override
    public class_2487 method_75(class_2487 tag, class_7225.class_7874 registries) {
        class_2499 players = new class_2499();
        for (Map.Entry<UUID, class_2371<class_1799>> entry : this.inventories.entrySet()) {
            // Empty lists are left out of the saved tag, so they disappear on the next load.
            if (!EggIncubatorStorage.hasEggs(entry.getValue())) {
                continue;
            }
            class_2487 playerTag = new class_2487();
            playerTag.method_25927(UUID_KEY, entry.getKey());
            class_1262.method_5426(playerTag, entry.getValue(), registries);
            players.add(playerTag);
        }
        tag.method_10566(PLAYERS_KEY, players);
        return tag;
    }

    public class_2371<class_1799> getItems(class_3222 player) {
        // Returns the live list held in the map, so changes callers make to it change the stored
        // data directly; a first call creates and keeps a new empty SIZE-slot list.
        return this.inventories.computeIfAbsent(player.method_5667(),
                ignored -> class_2371.method_10213(EggIncubatorStorage.SIZE, class_1799.field_8037));
    }

    public void replaceItems(class_3222 player, Iterable<class_1799> source) {
        class_2371<class_1799> destination = this.getItems(player);
        // copyEggs clears the whole destination and copies position by position, so the
        // container's slot layout replaces what was stored.
        EggIncubatorStorage.copyEggs(source, destination);
        this.method_80();
    }

    public boolean migrateLegacyContents(class_3222 player, class_1799 incubator) {
        class_2371<class_1799> inventory = this.getItems(player);
        boolean changed = EggIncubatorStorage.moveLegacyContentsTo(incubator, inventory);
        if (changed) {
            this.method_80();
        }
        return changed;
    }

    public boolean tickFor(class_3222 player) {
        long gameTime = player.method_37908().method_8510();
        // The new time is stored before the comparison; two calls at game time 1200 tick once, and
        // the second sees 1200 and returns false.
        Long lastTick = this.lastTickGameTimes.put(player.method_5667(), gameTime);
        if (lastTick != null && lastTick == gameTime) {
            return false;
        }
        class_2371<class_1799> inventory = this.getItems(player);
        // tickEggs returns true whenever any egg is present, so method_80 runs on every tick while
        // the list holds eggs.
        boolean changed = EggIncubatorStorage.tickEggs(inventory, player.method_37908(), player);
        if (changed) {
            this.method_80();
        }
        return changed;
    }
}
