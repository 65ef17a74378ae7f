// Stand-in for Minecraft: the dedicated server's start, which loads the mods' entrypoints and then runs one
// console action a line from standard input, printing what players and the console are shown.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import com.cobblemon.mod.common.api.abilities.Abilities;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.battles.BattleRegistry;
import com.cobblemon.mod.common.platform.events.PlatformEvents;
import com.cobblemon.mod.common.platform.events.ServerPlayerEvent;
import com.cobblemon.mod.common.api.battles.model.actor.ActorType;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent;
import com.cobblemon.mod.common.api.events.pokemon.HatchEggEvent;
import com.cobblemon.mod.common.api.events.pokemon.PokemonCapturedEvent;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.util.PlayerExtensionsKt;
import com.gitlab.srcmc.rctmod.api.RCTMod;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.suggestion.Suggestion;
import com.necro.raid.dens.common.blocks.block.RaidCrystalBlock;
import com.necro.raid.dens.common.blocks.entity.RaidCrystalBlockEntity;
import com.necro.raid.dens.common.data.raid.RaidBoss;
import com.necro.raid.dens.common.data.raid.RaidTier;
import com.necro.raid.dens.common.data.raid.RaidType;
import com.necro.raid.dens.common.events.RaidEndEvent;
import com.necro.raid.dens.common.events.RaidEvents;
import com.necro.raid.dens.common.registry.RaidRegistry;
import dev.cudzer.cobblemonalphas.data.AlphaJsonDataManager;
import dev.cudzer.cobblemonalphas.entity.Alpha;
import me.lucko.luckperms.StandInLuckPerms;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1268;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1661;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2378;
import net.minecraft.class_1761;
import net.minecraft.class_1802;
import net.minecraft.class_2168;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_3929;
import net.minecraft.class_437;
import net.minecraft.class_7923;
import net.minecraft.class_9279;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

import xaero.pac.common.server.api.OpenPACServerAPI;
import xaero.pac.common.server.player.config.api.v2.PlayerConfigOptions;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

/**
 * Starts the mods itself, then runs one scripted action per input line against an in-memory server
 * that advances only on the tick action, unlike Minecraft's dedicated server, which loads a world,
 * takes commands from its console and ticks on its own twenty times a second. Data is saved when
 * input ends or quit arrives, and on restart.
 */
public final class Main {
    private static boolean modsStarted;
    private final Consumer<String> output;
    /** Saved data by id, kept across a restart of the server in the same run. */
    private final Map<String, class_2487> savedData = new HashMap<>();
    private MinecraftServer server;

    public static void main(String[] args) throws IOException {
        Main main = new Main(Path.of("run"), System.out::println);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = input.readLine()) != null && main.run(line)) {
            System.out.flush();
        }
        main.server.save();
    }

    public Main(Path gameDir, Consumer<String> output) {
        this.output = output;
        FabricLoader.getInstance().setGameDir(gameDir);
        try {
            Files.createDirectories(FabricLoader.getInstance().getConfigDir());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Registries and entrypoints are static: the mods start once per run, as in one game process.
        if (!modsStarted) {
            modsStarted = true;
            registerOtherMods();
            startMods();
        }
        this.server = new MinecraftServer(savedData, output);
        PlayerExtensionsKt.setCurrentServer(server);
        ServerPlayNetworking.MODDED_CLIENTS.clear();
        StandInLuckPerms.clear();
    }

    public MinecraftServer server() {
        return server;
    }

    /**
     * The other mods the project works with: LuckPerms, Open Parties and Claims, Cobblemon, Raid Dens
     * (with a few bosses per tier and type), Radical Cobblemon Trainers and the cobbreeding eggs.
     */
    private static void registerOtherMods() {
        // Vanilla items and blocks register first, as the game's bootstrap does.
        List.of(class_1802.field_8162, class_2246.field_10124);
        for (String candy : List.of("exp_candy_xs", "exp_candy_s", "exp_candy_m", "rare_candy")) {
            class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("cobblemon", candy), new class_1792(new class_1792.class_1793()));
        }
        FabricLoader.getInstance().loadedMods().addAll(List.of("luckperms", "openpartiesandclaims", "cobblemon", "cobblemonraiddens", "cobbreeding", "rctmod"));
        RCTMod.init();
        StandInLuckPerms.register();
        RaidRegistry.registerDefaults();
        class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("cobbreeding", "pokemon_egg"), new Egg());
        class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("cobbreeding", "manaphy_egg"), new Egg());
    }

    private static void startMods() {
        List<JsonObject> mods = new ArrayList<>();
        try {
            Enumeration<URL> files = Main.class.getClassLoader().getResources("fabric.mod.json");
            while (files.hasMoreElements()) {
                try (Reader reader = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    // Every fabric.mod.json found counts as loaded whatever its environment field
                    // says, unlike Fabric Loader, which skips client-only mods on a dedicated
                    // server.
                    JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
                    FabricLoader.getInstance().loadedMods().add(mod.get("id").getAsString());
                    mods.add(mod);
                }
            }
            // Runs every main entrypoint and then every client one on this server; Fabric Loader
            // on a dedicated server runs main and server entrypoints and never client ones, and
            // server entrypoints are not run here.
            for (String kind : List.of("main", "client")) {
                for (JsonObject mod : mods) {
                    JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
                    if (entrypoints == null || !entrypoints.has(kind)) {
                        continue;
                    }
                    for (JsonElement entry : entrypoints.getAsJsonArray(kind)) {
                        // Only plain class names load here, unlike Fabric Loader, which also
                        // accepts the Class::member form for an entrypoint.
                        Object instance = Class.forName(entry.getAsString()).getDeclaredConstructor().newInstance();
                        if (instance instanceof ModInitializer initializer) {
                            initializer.onInitialize();
                        } else {
                            ((ClientModInitializer) instance).onInitializeClient();
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void print(String line) {
        output.accept(line);
    }

    private class_3222 player(String name) {
        class_3222 player = server.method_3760().method_14566(name);
        if (player == null) {
            throw new IllegalArgumentException("no player " + name);
        }
        return player;
    }

    /** Runs one action; false once the action is quit. */
    public boolean run(String line) {
        String[] words = line.trim().split("\\s+");
        if (words[0].isEmpty()) {
            return true;
        }
        try {
            return act(words, line.trim());
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            print("[console] " + line.trim() + ": " + e.getMessage());
            return true;
        }
    }

    private boolean act(String[] words, String line) {
        switch (words[0]) {
            case "quit" -> {
                return false;
            }
            case "join" -> join(words[1], words.length > 2 ? Integer.parseInt(words[2]) : 0);
            case "leave" -> {
                class_3222 player = player(words[1]);
                PlatformEvents.SERVER_PLAYER_LOGOUT.emit(new ServerPlayerEvent.Logout(player));
                player.method_7346();
                server.method_3760().method_14571().remove(player);
                server.method_3760().method_43514(class_2561.method_43470(words[1] + " left the game"), false);
            }
            case "console" -> server.method_3734().method_44252(server.method_3739(), line.substring(line.indexOf('/')));
            case "give" -> give(player(words[1]), words[2], words.length > 3 ? Integer.parseInt(words[3]) : 1);
            case "use" -> {
                class_3222 player = player(words[1]);
                class_1799 stack = player.method_6047();
                // Calls the held item's use directly and puts its result in the main hand, without
                // the checks Minecraft's item interaction makes first, such as spectator mode and
                // item cooldowns.
                player.method_6122(class_1268.field_5808,
                        stack.method_7909().method_7836(player.method_37908(), player, class_1268.field_5808).method_5466());
            }
            // Sets the hotbar slot with no range check, unlike Minecraft's handler for the
            // slot-change packet, which ignores values outside 0 to 8.
            case "select" -> player(words[1]).method_31548().field_7545 = Integer.parseInt(words[2]);
            case "tick" -> {
                int count = words.length > 1 ? Integer.parseInt(words[1]) : 1;
                for (int i = 0; i < count; i++) {
                    server.tick();
                }
            }
            case "inv" -> inventory(player(words[1]));
            case "click" -> {
                class_3222 player = player(words[1]);
                if (player.field_7512 != null) {
                    class_1713 type = switch (words[4]) {
                        case "pickup" -> class_1713.field_7790;
                        case "quick_move" -> class_1713.field_7794;
                        case "swap" -> class_1713.field_7791;
                        default -> throw new IllegalArgumentException("unknown click " + words[4]);
                    };
                    player.field_7512.method_7593(Integer.parseInt(words[2]), Integer.parseInt(words[3]), type, player);
                }
            }
            case "close" -> player(words[1]).method_7346();
            case "tooltip" -> tooltip(player(words[1]));
            case "screen" -> screen(player(words[1]), Path.of(words[2]));
            case "restart" -> {
                for (class_3222 player : server.method_3760().method_14571()) {
                    player.method_7346();
                }
                server.save();
                server = new MinecraftServer(savedData, output);
                PlayerExtensionsKt.setCurrentServer(server);
                print("[console] server restarted");
            }
            case "pokemon", "capture", "hatch" -> {
                class_3222 player = player(words[1]);
                Pokemon pokemon = new Pokemon(PokemonSpecies.INSTANCE.getByName(words[2]), words.length > 3 && words[3].equals("shiny"));
                for (String option : Arrays.copyOfRange(words, 3, words.length)) {
                    String value = option.substring(option.indexOf('=') + 1);
                    if (option.startsWith("move=")) {
                        pokemon.setMoves(List.of(value.split(",")));
                    } else if (option.startsWith("ability=")) {
                        pokemon.setAbility(Abilities.INSTANCE.get(value).create());
                    } else if (option.startsWith("item=")) {
                        pokemon.swapHeldItem(new class_1799(class_7923.field_41178.method_10223(class_2960.method_60654(value))));
                    }
                }
                PlayerExtensionsKt.party(player).add(pokemon);
                if (words[0].equals("capture")) {
                    CobblemonEvents.POKEMON_CAPTURED.emit(new PokemonCapturedEvent(pokemon, player));
                } else if (words[0].equals("hatch")) {
                    CobblemonEvents.HATCH_EGG_POST.emit(new HatchEggEvent.Post(player, pokemon));
                }
            }
            case "pokemoninfo" -> {
                Pokemon pokemon = partyMember(words[1], words[2]);
                StringBuilder ivs = new StringBuilder();
                for (Stats stat : Stats.values()) {
                    ivs.append(' ').append(stat.getShowdownId()).append('=').append(pokemon.getIvs().get(stat));
                }
                print("[console] " + words[1] + " slot " + words[2] + ": " + pokemon + " ivs" + ivs + " aspects=" + pokemon.getForcedAspects()
                        + " scale=" + pokemon.getScaleModifier() + " data=" + pokemon.getPersistentData());
            }
            case "useentity" -> {
                class_3222 player = player(words[1]);
                PokemonEntity entity = sendOut(player, words[2]);
                UseEntityCallback.EVENT.invoker().interact(player, player.method_37908(), class_1268.field_5808, entity, null);
            }
            case "ride" -> {
                class_3222 player = player(words[1]);
                PokemonEntity entity = sendOut(player, words[2]);
                entity.mount(player);
                float stamina = entity.method_5841().method_12789(PokemonEntity.RIDE_STAMINA);
                print("[console] " + words[1] + " rides " + entity.getPokemon() + ": stamina " + (stamina < 0 ? "infinite" : stamina));
            }
            case "raidden" -> raidDen(words);
            case "useblock" -> {
                class_3222 player = player(words[1]);
                UseBlockCallback.EVENT.invoker().interact(player, player.method_37908(), class_1268.field_5808, new class_3965(position(words, 2)));
            }
            case "raidwin" -> {
                RaidTier tier = RaidTier.values()[Integer.parseInt(words[2]) - 1];
                RaidBoss boss = RaidRegistry.getRaidBoss(RaidRegistry.getRandomRaidBoss(server.method_30002().field_9229, server.method_30002(), tier, null, null));
                RaidEvents.RAID_END.emit(new RaidEndEvent(player(words[1]), boss, true));
            }
            case "wildwin" -> {
                class_3222 player = player(words[1]);
                List<BattlePokemon> wild = new ArrayList<>();
                for (String entry : Arrays.copyOfRange(words, 2, words.length)) {
                    String[] parts = entry.split(":");
                    wild.add(new BattlePokemon(new Pokemon(PokemonSpecies.INSTANCE.getByName(parts[0]), parts.length > 1 && parts[1].equals("shiny"))));
                }
                winWild(player, wild);
            }
            case "tp" -> player(words[1]).method_5814(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
            case "setblock" -> {
                class_2248 block = class_7923.field_41175.method_10223(class_2960.method_60654(words[4]));
                if (block == null) {
                    throw new IllegalArgumentException("unknown block " + words[4]);
                }
                server.method_30002().method_8652(position(words, 1), block.method_9564(), 3);
            }
            case "biome" -> server.method_30002().setBiome(Integer.parseInt(words[1]), Integer.parseInt(words[2]),
                    Integer.parseInt(words[3]), Integer.parseInt(words[4]), class_2960.method_60654(words[5]));
            case "alphadef" -> AlphaJsonDataManager.register(new Alpha(words[1],
                    Arrays.stream(words, 2, words.length).map(class_2960::method_60654).toList()));
            case "entities" -> {
                for (class_1297 entity : server.method_30002().entities()) {
                    print("[console] entity " + entity.method_5667() + " " + entity.method_5477().getString() + " at " + entity.method_24515()
                            + (entity instanceof PokemonEntity pokemon ? " data=" + pokemon.getPokemon().getPersistentData() : ""));
                }
            }
            case "fightwild" -> {
                class_3222 player = player(words[1]);
                if (!(server.method_30002().method_14190(UUID.fromString(words[2])) instanceof PokemonEntity entity)) {
                    throw new IllegalArgumentException("no Pokemon entity " + words[2]);
                }
                entity.method_31472();
                winWild(player, List.of(new BattlePokemon(entity.getPokemon())));
            }
            case "hold" -> {
                class_3222 player = player(words[1]);
                class_1799 stack;
                if (words[3].equals("hand")) {
                    stack = player.method_6047();
                    player.method_6122(class_1268.field_5808, class_1799.field_8037);
                } else {
                    stack = new class_1799(class_7923.field_41178.method_10223(class_2960.method_60654(words[3])));
                }
                partyMember(words[1], words[2]).swapHeldItem(stack);
            }
            case "client" -> ServerPlayNetworking.MODDED_CLIENTS.add(player(words[1]).method_5667());
            case "battlewin" -> {
                class_3222 player = player(words[1]);
                PokemonBattle battle = BattleRegistry.INSTANCE.getBattleByParticipatingPlayer(player);
                if (battle == null) {
                    throw new IllegalArgumentException(words[1] + " is not in a battle");
                }
                battle.end(player);
            }
            case "kill" -> {
                class_3222 player = player(words[1]);
                class_3222 killer = words.length > 3 ? player(words[3]) : null;
                // Always passes 20 as the damage and, when the death is allowed, only broadcasts a
                // literal message: this branch takes no health and drops nothing, unlike a
                // Minecraft death, which also drops the inventory unless keepInventory is on.
                if (ServerLivingEntityEvents.ALLOW_DEATH.invoker().allowDeath(player, new class_1282(killer), 20)) {
                    server.method_3760().method_43514(class_2561.method_43470(words[1] + (killer == null ? " died" : " was slain by " + words[3])), false);
                }
            }
            case "suggest" -> {
                class_3222 player = player(words[1]);
                String partial = line.substring(line.indexOf('/') + 1);
                CommandDispatcher<class_2168> dispatcher = server.method_3734().method_9235();
                List<String> suggestions = dispatcher.getCompletionSuggestions(dispatcher.parse(partial, player.method_5671())).join()
                        .getList().stream().map(Suggestion::getText).toList();
                print("[console] suggestions: " + String.join(", ", suggestions));
            }
            case "creative" -> {
                for (class_1761 group : class_7923.field_44687) {
                    print("[console] creative tab " + class_7923.field_44687.method_10221(group) + " (" + group.method_7737().getString() + "):");
                    group.method_47313().forEach(stack -> print("[console]   " + stack));
                }
            }
            case "perms" -> print("[console] " + words[1] + " permissions: " + StandInLuckPerms.nodesOf(player(words[1]).method_5667()));
            case "claims" -> print("[console] " + words[1] + " bonus claims: " + OpenPACServerAPI.get(server).getPlayerConfigs()
                    .getLoadedConfig(player(words[1]).method_5667()).getEffective(PlayerConfigOptions.BONUS_CHUNK_CLAIMS));
            default -> {
                if (words.length > 1 && words[1].startsWith("/")) {
                    class_3222 player = player(words[0]);
                    server.method_3734().method_44252(player.method_5671(), line.substring(line.indexOf('/')));
                } else {
                    print("[console] unknown action: " + line);
                }
            }
        }
        return true;
    }

    private Pokemon partyMember(String name, String slot) {
        Pokemon pokemon = PlayerExtensionsKt.party(player(name)).get(Integer.parseInt(slot));
        if (pokemon == null) {
            throw new IllegalArgumentException("no Pokemon in slot " + slot);
        }
        return pokemon;
    }

    private PokemonEntity sendOut(class_3222 player, String slot) {
        PokemonEntity entity = new PokemonEntity(player.method_37908(), partyMember(player.method_7334().getName(), slot));
        player.method_37908().method_8649(entity);
        return entity;
    }

    /** The player wins a wild battle against these Pokemon. */
    private static void winWild(class_3222 player, List<BattlePokemon> wild) {
        // Emits the victory event without any battle being fought; in Cobblemon it follows the end
        // of a real battle.
        BattleActor winner = new BattleActor(player.method_5667(), ActorType.PLAYER, new ArrayList<>());
        BattleActor loser = new BattleActor(UUID.randomUUID(), ActorType.WILD, wild);
        CobblemonEvents.BATTLE_VICTORY.emit(new BattleVictoryEvent(new PokemonBattle(List.of(winner), List.of(loser), UUID.randomUUID()),
                List.of(winner), List.of(loser), false));
    }

    private static class_2338 position(String[] words, int from) {
        return new class_2338(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]), Integer.parseInt(words[from + 2]));
    }

    /** raidden X Y Z TIER TYPE [inactive|busy]: a raid crystal whose boss is the registered one of that tier and type, if any. */
    private void raidDen(String[] words) {
        class_2338 pos = position(words, 1);
        RaidTier tier = RaidTier.values()[Integer.parseInt(words[4]) - 1];
        RaidType type = RaidType.valueOf(words[5].toUpperCase(java.util.Locale.ROOT));
        String flag = words.length > 6 ? words[6] : "";
        RaidBoss boss = RaidRegistry.getRaidBoss(class_2960.method_60655("raiddens", tier.name().toLowerCase(java.util.Locale.ROOT) + "_" + words[5].toLowerCase(java.util.Locale.ROOT)));
        class_3218 world = server.method_30002();
        world.method_8652(pos, RaidCrystalBlock.INSTANCE.method_9564().method_11657(RaidCrystalBlock.RAID_TIER, tier)
                .method_11657(RaidCrystalBlock.RAID_TYPE, type).method_11657(RaidCrystalBlock.ACTIVE, !flag.equals("inactive")), 3);
        RaidCrystalBlockEntity crystal = new RaidCrystalBlockEntity(pos, boss);
        crystal.setOpen(flag.equals("busy"));
        world.addBlockEntity(crystal);
        print("[console] raid den at " + pos + ": " + (boss == null ? "no boss" : boss.getId()));
    }

    private void join(String name, int permissionLevel) {
        // The offline-mode UUID from the name, as Minecraft derives it in offline mode; an
        // online-mode server uses the account's UUID instead.
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        class_3222 player = new class_3222(server, server.method_30002(), new GameProfile(uuid, name), permissionLevel);
        server.method_3760().method_14571().add(player);
        // A literal line, unlike Minecraft, which broadcasts a yellow translatable join message.
        server.method_3760().method_43514(class_2561.method_43470(name + " joined the game"), false);
        PlatformEvents.SERVER_PLAYER_LOGIN.emit(new ServerPlayerEvent.Login(player));
    }

    private void give(class_3222 player, String itemId, int count) {
        class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60654(itemId));
        if (item == null) {
            throw new IllegalArgumentException("unknown item " + itemId);
        }
        class_1799 stack = new class_1799(item, count);
        class_2561 name = stack.method_7964();
        // Nothing is dropped when the inventory is full, unlike Minecraft's give command, which
        // drops what does not fit.
        player.method_31548().method_7394(stack);
        print("[console] Gave " + count + " [" + name.getString() + "] to " + player.method_7334().getName());
    }

    private void inventory(class_3222 player) {
        String name = player.method_7334().getName();
        class_1661 inventory = player.method_31548();
        for (int slot = 0; slot < inventory.method_5439(); slot++) {
            if (!inventory.method_5438(slot).method_7960()) {
                print("[console] " + name + " slot " + slot + ": " + inventory.method_5438(slot));
            }
        }
        if (player.field_7512 != null) {
            for (class_1735 slot : player.field_7512.field_7761) {
                if (slot.field_7871 != inventory && slot.method_7681()) {
                    print("[console] " + name + " menu slot " + slot.field_7874 + ": " + slot.method_7677());
                }
            }
            if (!player.field_7512.method_34255().method_7960()) {
                print("[console] " + name + " cursor: " + player.field_7512.method_34255());
            }
        }
    }

    private void tooltip(class_3222 player) {
        class_1799 stack = player.method_6047();
        List<class_2561> lines = new ArrayList<>();
        lines.add(stack.method_7964());
        // Only the name, the item's own lines and the lore are listed, unlike Minecraft's full
        // tooltip, which can add more, such as enchantments and attribute modifiers.
        stack.method_7909().method_7851(stack, class_1792.class_9635.field_51353, lines, class_1836.field_41070);
        lines.addAll(stack.method_57825(class_9334.field_49632, class_9290.field_49340).lines());
        for (class_2561 text : lines) {
            print("[tooltip to " + player.method_7334().getName() + "] " + text.getString());
        }
    }

    /** What the player's client would show for the open menu, drawn at a 320 x 240 window size. */
    private void screen(class_3222 player, Path file) {
        if (player.field_7512 == null) {
            throw new IllegalArgumentException("no menu open");
        }
        // Built from the server's own menu, unlike Minecraft, where the client opens the screen on
        // its own copy of the menu kept in sync over the network.
        class_437 screen = class_3929.open(player.field_7512, player.method_31548(), player.menuTitle);
        if (screen == null) {
            throw new IllegalArgumentException("no screen registered for this menu");
        }
        // A fixed 320 by 240 size, with the mouse at 0,0 and no partial tick, unlike the client,
        // which uses the scaled window size and the real mouse.
        screen.method_25423(320, 240);
        BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_ARGB);
        screen.method_25394(new class_332(image), 0, 0, 0);
        try {
            ImageIO.write(image, "png", file.toFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        print("[console] drew " + player.menuTitle.getString() + " to " + file);
    }

    /**
     * The cobbreeding eggs: each inventory tick counts the hatch_ticks in the egg's custom data down
     * by one, and the egg hatches (its stack empties) at zero.
     */
    private static final class Egg extends class_1792 {
        private Egg() {
            super(new class_1793().method_7889(1).method_57349(class_9334.field_49628, hatchTicks(100)));
        }

        private static class_9279 hatchTicks(int ticks) {
            class_2487 nbt = new class_2487();
            nbt.method_10569("hatch_ticks", ticks);
            return class_9279.method_57456(nbt);
        }

        @Override
        public void method_7888(class_1799 stack, class_1937 world, class_1297 entity, int slot, boolean selected) {
            int ticks = stack.method_57825(class_9334.field_49628, class_9279.field_49302).method_57461().method_10550("hatch_ticks") - 1;
            if (ticks <= 0) {
                stack.method_7939(0);
            } else {
                stack.method_57379(class_9334.field_49628, hatchTicks(ticks));
            }
        }
    }
}
