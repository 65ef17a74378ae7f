/*
 * Runs a per-player Alpha hunt whose state is stored on a flute item stack. The flute's custom
 * data holds a hunt id, an owner, a quest value, the target biome and its history, a defeat count,
 * the required count, an essence scale and the current summon. Using the flute in the target biome
 * summons a tagged, uncatchable Alpha near the player. Once register is called, a battle victory
 * over such a summon finds the matching flute by hunt id and either moves the hunt to a new biome
 * or turns the flute into Alpha Essence. Every step reads the state from the stack, copies it and
 * writes it back.
 */
package com.galbevel.tokens.alpha

import com.cobblemon.mod.common.api.battles.model.actor.ActorType
import com.cobblemon.mod.common.api.events.CobblemonEvents
import com.cobblemon.mod.common.api.pokemon.feature.FlagSpeciesFeature
import com.cobblemon.mod.common.pokemon.Pokemon
import com.cobblemon.mod.common.pokemon.properties.UncatchableProperty
import com.cobblemon.mod.common.util.getPlayer
import com.cobblemon.mod.common.util.giveOrDropItemStack
import com.galbevel.item.CommandTokenItems
import com.galbevel.item.ShopCommandTokenItem
import com.galbevel.tokens.CommandTokenType
import dev.cudzer.cobblemonalphas.data.AlphaJsonDataManager
import dev.cudzer.cobblemonalphas.entity.Alpha
import dev.cudzer.cobblemonalphas.entity.AlphaGenerator
import java.util.Locale
import java.util.UUID
import net.minecraft.class_124
import net.minecraft.class_1271
import net.minecraft.class_1657
import net.minecraft.class_1799
import net.minecraft.class_1937
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_238
import net.minecraft.class_2382
import net.minecraft.class_2487
import net.minecraft.class_2499
import net.minecraft.class_2519
import net.minecraft.class_2561
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3532
import net.minecraft.class_7924
import net.minecraft.class_9279
import net.minecraft.class_9334

/**
 * Holds no mutable fields of its own. All hunt progress lives in the flute stack's custom data and
 * in the summoned Pokemon's persistent data, which use matching keys so a battle result can be
 * traced back to its flute.
 */
object AlphaFluteService {
    /**
     * Public so other code can recognise flute summons. summonAlpha sets it to true on the Pokemon
     * and isFluteSummon reads it.
     */
    const val FLUTE_SUMMON_KEY = "ALPHA_FLUTE_SUMMON"

    /**
     * The hunt, owner, value, required and essence-scale keys are written to both the stack tag
     * and the summon's persistent data. The target-biome, history, defeated and active-boss keys
     * exist only on the stack.
     */
    private const val FLUTE_HUNT_KEY = "ALPHA_FLUTE_HUNT"
    private const val FLUTE_OWNER_KEY = "ALPHA_FLUTE_OWNER"
    private const val FLUTE_VALUE_KEY = "AlphaFluteValue"
    private const val TARGET_BIOME_KEY = "AlphaFluteTargetBiome"
    private const val BIOME_HISTORY_KEY = "AlphaFluteBiomeHistory"
    private const val DEFEATED_KEY = "AlphaFluteDefeated"
    private const val REQUIRED_KEY = "AlphaFluteRequired"
    private const val ACTIVE_BOSS_KEY = "AlphaFluteActiveBoss"
    private const val ESSENCE_SCALE_KEY = "AlphaFluteEssenceScale"

    /**
     * Runs its checks in a fixed order: side and type checks, owner binding, biome match, whether
     * an earlier summon still exists, and only then a summon. Each rejection returns the stack
     * without summoning, and all but the first three early returns also send the player a message.
     */
    fun use(level: class_1937, player: class_1657, stack: class_1799): class_1271<class_1799> {
        if (level.field_9236) return class_1271.method_22427(stack)
        val serverPlayer = player as? class_3222 ?: return class_1271.method_22430(stack)
        val serverLevel = level as? class_3218 ?: return class_1271.method_22430(stack)

        // ensureState writes back before any check runs. So the first trainer to use an unowned or
        // blank flute becomes its owner even if the biome check then fails.
        val state = ensureState(serverLevel, serverPlayer, stack)
        if (state.owner != serverPlayer.method_5667()) {
            serverPlayer.method_7353(
                class_2561.method_43470("This Alpha Flute is bound to another trainer.").method_27692(class_124.field_1061),
                true,
            )
            return class_1271.method_22431(stack)
        }

        val currentPos = serverPlayer.method_24515()
        val currentBiomeId = currentBiomeId(serverLevel, currentPos)
        if (currentBiomeId != state.targetBiome) {
            serverPlayer.method_7353(
                class_2561.method_43470("The flute resonates in ${formatBiomeName(state.targetBiome)}.")
                    .method_27692(class_124.field_1076),
                true,
            )
            return class_1271.method_22431(stack)
        }

        val activeBoss = state.activeBoss
        // If the lookup by the stored UUID returns null, for example when the summon is no longer
        // in the level, the player can summon again even though the hunt has not advanced.
        if (activeBoss != null && serverLevel.method_14190(activeBoss) != null) {
            serverPlayer.method_7353(
                class_2561.method_43470("Defeat the current Alpha first.").method_27692(class_124.field_1061),
                true,
            )
            return class_1271.method_22431(stack)
        }

        val summoned = summonAlpha(serverLevel, serverPlayer, state)
        if (summoned == null) return class_1271.method_22431(stack)
        // Recording the new entity's UUID is what lets the active-boss check above block a second
        // summon.
        writeState(stack, state.copy(activeBoss = summoned))
        return class_1271.method_22427(stack)
    }

    /**
     * Prefers the registered token item and falls back to the token type's own item factory.
     * Existing custom data is kept and only the token marker is added. No FluteState is written
     * here, so the hunt is created lazily on first use.
     */
    fun createStack(_level: class_3218): class_1799 {
        val item = CommandTokenItems.itemFor(CommandTokenType.ALPHA_FLUTE)
        val stack = item?.method_7854()
            ?: CommandTokenType.ALPHA_FLUTE.createItem()
        val existingTag = stack.method_57824(class_9334.field_49628)?.method_57461() ?: class_2487()
        existingTag.method_10582(CommandTokenType.CUSTOM_DATA_KEY, "ALPHA_FLUTE")
        stack.method_57379(class_9334.field_49628, class_9279.method_57456(existingTag))
        return stack
    }

    /**
     * Consumes one flute and pays out essence at the flute's value without counting defeats. A
     * flute with no readable state gets a freshly rolled state only to supply that value, and that
     * state is never written back.
     */
    fun forceFinish(player: class_3222, stack: class_1799): ForceFinishResult {
        if (!isAlphaFlute(stack)) return ForceFinishResult.NotAlphaFlute
        val state = readState(stack) ?: createState(player.method_51469(), player.method_5667())
        val essence = AlphaEssenceService.createStack(state.value, player.method_51469().field_9229)
        stack.method_7934(1)
        player.giveOrDropItemStack(essence)
        return ForceFinishResult.Success(state.value)
    }

    /**
     * Adds nothing for a flute whose state has not been created yet.
     */
    fun appendTooltip(stack: class_1799, tooltip: MutableList<class_2561>) {
        val state = readState(stack) ?: return
        tooltip.add(
            class_2561.method_43470("Target: ${formatBiomeName(state.targetBiome)}")
                .method_27692(class_124.field_1076),
        )
        tooltip.add(
            class_2561.method_43470("Alphas Defeated: ${state.defeated}")
                .method_27692(class_124.field_1063),
        )
    }

    fun isFluteSummon(pokemon: Pokemon): Boolean = pokemon.persistentData.method_10577(FLUTE_SUMMON_KEY)

    /**
     * Both lookups return null when the key is absent, which handleBossDefeat treats as "not a
     * flute boss".
     */
    fun fluteHuntId(pokemon: Pokemon): UUID? =
        if (pokemon.persistentData.method_25928(FLUTE_HUNT_KEY)) pokemon.persistentData.method_25926(FLUTE_HUNT_KEY) else null

    fun fluteOwnerId(pokemon: Pokemon): UUID? =
        if (pokemon.persistentData.method_25928(FLUTE_OWNER_KEY)) pokemon.persistentData.method_25926(FLUTE_OWNER_KEY) else null

    /** A player who beats the wild Pokemon an Alpha Flute summoned moves that flute's hunt on. */
    fun register() {
        // Only Pokemon on wild losing sides that carry the summon flag count. Every player on a
        // winning side is passed each such summon, and handleBossDefeat then ignores winners who
        // do not own the hunt.
        CobblemonEvents.BATTLE_VICTORY.subscribe { event ->
            val summons = event.losers
                .asSequence()
                .filter { loser -> loser.type == ActorType.WILD }
                .flatMap { actor -> actor.pokemonList.asSequence() }
                .map { it.originalPokemon }
                .filter { isFluteSummon(it) }
                .toList()
            if (summons.isEmpty()) return@subscribe

            event.winners
                .asSequence()
                .filter { winner -> winner.type == ActorType.PLAYER }
                .flatMap { actor -> actor.playerUUIDs.asSequence() }
                .mapNotNull { it.getPlayer() }
                .forEach { player -> summons.forEach { handleBossDefeat(player, it) } }
        }
    }

    /**
     * Returns false only when the boss lacks a hunt or owner tag. Every other path returns true,
     * including a winner who is not the owner, a missing flute and an unreadable flute state.
     */
    fun handleBossDefeat(player: class_3222, boss: Pokemon): Boolean {
        val huntId = fluteHuntId(boss) ?: return false
        val ownerId = fluteOwnerId(boss) ?: return false
        if (ownerId != player.method_5667()) return true

        // The flute is found by hunt id rather than by hand slot, so it may sit anywhere in the
        // inventory.
        val fluteStack = findMatchingFlute(player, huntId) ?: run {
            player.method_7353(
                class_2561.method_43470("The matching Alpha Flute is missing.").method_27692(class_124.field_1061),
                true,
            )
            return true
        }

        val state = readState(fluteStack) ?: return true
        val defeated = state.defeated + 1

        // With required 3 and a stored defeated count of 2, this defeat makes 3, so the flute is
        // consumed and essence is given. With a stored count of 1 the count becomes 2 and the hunt
        // moves on. No state is written on the finishing branch because the flute is used up.
        if (defeated >= state.required) {
            val essence = AlphaEssenceService.createStack(state.value, player.method_51469().field_9229)
            fluteStack.method_7934(1)
            player.giveOrDropItemStack(essence)
            player.method_7353(
                class_2561.method_43470("Alpha defeated: $defeated. The flute crystallized into Alpha Essence.")
                    .method_27692(class_124.field_1076),
                true,
            )
        } else {
            // Passing the history excludes every biome already visited, unless that would leave
            // nothing to choose from.
            val nextBiome = chooseTargetBiome(player.method_51469(), state.biomeHistory)
            val nextState = state.copy(
                defeated = defeated,
                targetBiome = nextBiome,
                biomeHistory = state.biomeHistory + nextBiome,
                activeBoss = null,
            )
            writeState(fluteStack, nextState)
            player.method_7353(
                class_2561.method_43470("Alpha defeated: $defeated. The flute now resonates in ${formatBiomeName(nextBiome)}.")
                    .method_27692(class_124.field_1076),
                true,
            )
        }
        return true
    }

    /**
     * Creates a full state for a blank flute, binds an owner to a flute without one, and otherwise
     * keeps the state. The write also normalises the tag, for instance by deduplicating the
     * history.
     */
    private fun ensureState(level: class_3218, player: class_3222, stack: class_1799): FluteState {
        val current = readState(stack)
        val next = when {
            current == null -> createState(level, player.method_5667())
            current.owner == null -> current.copy(owner = player.method_5667())
            else -> current
        }
        writeState(stack, next)
        return next
    }

    /**
     * Required defeats and essence scale are derived from the rolled value here and then stored,
     * so later reads use the stored numbers instead of recomputing them. The history starts with
     * the first target so that biome is not picked again.
     */
    private fun createState(level: class_3218, owner: UUID): FluteState {
        val random = level.field_9229
        val value = AlphaProgressionScales
            .randomFluteQuestValue { random.method_43058() }
        val targetBiome = chooseTargetBiome(level)
        return FluteState(
            huntId = UUID.randomUUID(),
            owner = owner,
            value = value,
            targetBiome = targetBiome,
            biomeHistory = listOf(targetBiome),
            defeated = 0,
            required = AlphaProgressionScales.bossDefeatsRequired(value),
            essenceScale = AlphaProgressionScales.essenceScale(value),
            activeBoss = null,
        )
    }

    /**
     * If any of the three lookups fails, the method sends a message and returns null, leaving the
     * flute state untouched. The tags written to persistent data below are what register and
     * handleBossDefeat read back after the battle.
     */
    private fun summonAlpha(level: class_3218, player: class_3222, state: FluteState): UUID? {
        val spawnPos = findSpawnPos(level, player) ?: run {
            player.method_7353(
                class_2561.method_43470("No safe nearby spawn found.").method_27692(class_124.field_1061),
                true,
            )
            return null
        }

        val alpha = chooseAlpha(level, spawnPos) ?: run {
            player.method_7353(
                class_2561.method_43470("No alpha definitions are loaded.").method_27692(class_124.field_1061),
                true,
            )
            return null
        }

        val summon = AlphaGenerator.generate(
            alpha,
            level,
            class_2382(spawnPos.method_10263(), spawnPos.method_10264(), spawnPos.method_10260()),
        ) ?: run {
            player.method_7353(
                class_2561.method_43470("Alpha summon failed.").method_27692(class_124.field_1061),
                true,
            )
            return null
        }
        val pokemon = summon.pokemon
        pokemon.persistentData.method_10556(FLUTE_SUMMON_KEY, true)
        pokemon.persistentData.method_25927(FLUTE_HUNT_KEY, state.huntId)
        pokemon.persistentData.method_25927(FLUTE_OWNER_KEY, player.method_5667())
        pokemon.persistentData.method_10569(FLUTE_VALUE_KEY, state.value)
        pokemon.persistentData.method_10569(REQUIRED_KEY, state.required)
        pokemon.persistentData.method_10548(ESSENCE_SCALE_KEY, state.essenceScale)
        UncatchableProperty.uncatchable().apply(pokemon)
        pokemon.customProperties.add(FlagSpeciesFeature("uncatchable", true))
        pokemon.onChange()
        // Make sure the chunk at the spawn position is loaded before adding the entity
        level.method_8500(spawnPos)
        level.method_8649(summon)
        player.method_7353(
            class_2561.method_43470("An Alpha Pokemon answered the flute.").method_27692(class_124.field_1076),
            true,
        )
        // Returns the entity's UUID, not the Pokemon's. use stores it and later looks it up in the
        // level.
        return summon.method_5667()
    }

    /**
     * Tries a biome-specific Alpha first, passing an underground flag derived from the position,
     * and takes the first value of the returned map. Exceptions from the data manager become null.
     * The final fallback picks from all loaded Alphas and returns null only if that also fails.
     */
    private fun chooseAlpha(level: class_3218, pos: class_2338): Alpha? {
        val biomeHolder = level.method_23753(pos).method_40230().orElse(null)
        if (biomeHolder != null) {
            val underground = !level.method_8311(pos)
            val biomeAlpha = runCatching {
                AlphaJsonDataManager.getRandomAlphaForBiome(
                    level,
                    biomeHolder,
                    underground,
                )?.values?.firstOrNull()
            }.getOrNull()
            if (biomeAlpha != null) return biomeAlpha
        }
        return runCatching { AlphaJsonDataManager.getRandomAlphaObj(level) }.getOrNull()
    }

    /**
     * Biomes the config allows take priority. Only when none are allowed does it use every
     * registered biome, dropping ids whose path contains "cave" unless cave biomes are enabled.
     * Sorting by id string fixes the list order before the random index is drawn.
     */
    private fun chooseTargetBiome(level: class_3218, exclude: Collection<String> = emptyList()): String {
        val registry = level.method_30349().method_30530(class_7924.field_41236)
        val keys = registry.method_10235()
        val settings = AlphaProgressionConfig.get()
        val configured = keys
            .filter { settings.allowsBiome(it) }
            .sortedBy { it.toString() }
        val candidates = if (configured.isNotEmpty()) configured else keys
            .filter { AlphaProgressionConfig.get().includeCaveBiomes || !it.method_12832().contains("cave") }
            .sortedBy { it.toString() }
        val excluded = exclude.toSet()
        // If every candidate is already in the history, the exclusion is dropped, so a biome may
        // repeat rather than the choice failing.
        val filtered = candidates.filterNot { excluded.contains(it.toString()) }.ifEmpty { candidates }
        // If the candidate list is empty, it falls back to the biome at a level-supplied position.
        return if (filtered.isEmpty()) {
            currentBiomeId(level, level.method_43126())
        } else {
            filtered[level.field_9229.method_43048(filtered.size)].toString()
        }
    }

    /**
     * Throws if the biome holder has no key, because orElseThrow is called on the optional.
     */
    private fun currentBiomeId(level: class_3218, pos: class_2338): String =
        level.method_23753(pos).method_40230().orElseThrow().method_29177().toString()

    /**
     * Makes up to 32 attempts at a random point on a ring 8 to 20 blocks from the player; a roll
     * of 0.5 gives a distance of 14. Each attempt scans 17 heights top-down, from six above to ten
     * below the player's floored Y, so the highest passing spot in that column wins. After 544
     * failed checks it returns null.
     */
    private fun findSpawnPos(level: class_3218, player: class_3222): class_2338? {
        val random = level.field_9229
        val originY = class_3532.method_15357(player.method_23318())
        repeat(32) {
            val distance = 8.0 + (random.method_43058() * 12.0)
            val angle = random.method_43058() * Math.PI * 2.0
            val x = class_3532.method_15357(player.method_23317() + Math.cos(angle) * distance)
            val z = class_3532.method_15357(player.method_23321() + Math.sin(angle) * distance)
            for (y in (originY + 6) downTo (originY - 10)) {
                val pos = class_2338(x, y, z)
                if (isSafeSpawn(level, pos)) return pos
            }
        }
        return null
    }

    /**
     * A position passes when three checks succeed. The block below passes the face check for the
     * upward direction, both pos and the block above it pass the fluid-state check, and the level
     * check succeeds on a box one block wide and two tall starting at pos.
     */
    private fun isSafeSpawn(level: class_3218, pos: class_2338): Boolean {
        val below = pos.method_10074()
        if (!level.method_8320(below).method_26206(level, below, class_2350.field_11036)) return false
        if (!level.method_8316(pos).method_15769() || !level.method_8316(pos.method_10084()).method_15769()) return false
        return level.method_18026(
            class_238(
                pos.method_10263().toDouble(), pos.method_10264().toDouble(), pos.method_10260().toDouble(),
                pos.method_10263() + 1.0, pos.method_10264() + 2.0, pos.method_10260() + 1.0,
            ),
        )
    }

    /**
     * Scans every inventory slot by index and returns the first flute whose hunt id matches, so
     * with duplicated flutes the lowest slot wins.
     */
    private fun findMatchingFlute(player: class_3222, huntId: UUID): class_1799? {
        repeat(player.method_31548().method_5439()) { slot ->
            val stack = player.method_31548().method_5438(slot)
            if (!isAlphaFlute(stack)) return@repeat
            val state = readState(stack) ?: return@repeat
            if (state.huntId == huntId) return stack
        }
        return null
    }

    /**
     * Accepts either the flute item type or any stack whose custom data carries the flute token
     * marker, which createStack and writeState set.
     */
    private fun isAlphaFlute(stack: class_1799): Boolean {
        val item = stack.method_7909() as? ShopCommandTokenItem
        if (item?.tokenType == CommandTokenType.ALPHA_FLUTE) return true
        val customData = stack.method_57824(class_9334.field_49628) ?: return false
        return CommandTokenType.fromCustomData(customData) == CommandTokenType.ALPHA_FLUTE
    }

    /**
     * Returns null unless the hunt id, target biome and value are all present. Other fields are
     * filled in as follows: defeated is floored at 0, a stored required count is clamped to 2
     * through 10, and an absent required count or essence scale is recomputed from the clamped
     * value.
     */
    private fun readState(stack: class_1799): FluteState? {
        val tag = stack.method_57824(class_9334.field_49628)?.method_57461() ?: return null
        if (!tag.method_25928(FLUTE_HUNT_KEY) || !tag.method_10545(TARGET_BIOME_KEY) || !tag.method_10545(FLUTE_VALUE_KEY)) return null
        val value = AlphaProgressionScales.clampValue(tag.method_10550(FLUTE_VALUE_KEY))
        val targetBiome = tag.method_10558(TARGET_BIOME_KEY)
        return FluteState(
            huntId = tag.method_25926(FLUTE_HUNT_KEY),
            owner = if (tag.method_25928(FLUTE_OWNER_KEY)) tag.method_25926(FLUTE_OWNER_KEY) else null,
            value = value,
            targetBiome = targetBiome,
            biomeHistory = readBiomeHistory(tag, targetBiome),
            defeated = tag.method_10550(DEFEATED_KEY).coerceAtLeast(0),
            required = if (tag.method_10545(REQUIRED_KEY)) {
                tag.method_10550(REQUIRED_KEY).coerceIn(2, 10)
            } else {
                AlphaProgressionScales.bossDefeatsRequired(value)
            },
            essenceScale = if (tag.method_10545(ESSENCE_SCALE_KEY)) {
                tag.method_10583(ESSENCE_SCALE_KEY)
            } else {
                AlphaProgressionScales.essenceScale(value)
            },
            activeBoss = if (tag.method_25928(ACTIVE_BOSS_KEY)) tag.method_25926(ACTIVE_BOSS_KEY) else null,
        )
    }

    /**
     * Starts from the existing custom data so unrelated keys survive. A null owner or active boss
     * removes its key rather than leaving an old UUID that readState would bring back.
     */
    private fun writeState(stack: class_1799, state: FluteState) {
        val tag = stack.method_57824(class_9334.field_49628)?.method_57461() ?: class_2487()
        tag.method_10582(CommandTokenType.CUSTOM_DATA_KEY, "ALPHA_FLUTE")
        tag.method_25927(FLUTE_HUNT_KEY, state.huntId)
        if (state.owner != null) {
            tag.method_25927(FLUTE_OWNER_KEY, state.owner)
        } else {
            tag.method_10551(FLUTE_OWNER_KEY)
        }
        tag.method_10569(FLUTE_VALUE_KEY, state.value)
        tag.method_10582(TARGET_BIOME_KEY, state.targetBiome)
        tag.method_10566(
            BIOME_HISTORY_KEY,
            class_2499().apply {
                state.biomeHistory.distinct().forEach { biome ->
                    add(class_2519.method_23256(biome))
                }
            },
        )
        tag.method_10569(DEFEATED_KEY, state.defeated)
        tag.method_10569(REQUIRED_KEY, state.required)
        tag.method_10548(ESSENCE_SCALE_KEY, state.essenceScale)
        if (state.activeBoss != null) {
            tag.method_25927(ACTIVE_BOSS_KEY, state.activeBoss)
        } else {
            tag.method_10551(ACTIVE_BOSS_KEY)
        }
        stack.method_57379(class_9334.field_49628, class_9279.method_57456(tag))
    }

    /**
     * Blank entries are skipped and the current target is added if missing, so a history read back
     * always includes the target. Duplicates are then removed, keeping first-seen order.
     */
    private fun readBiomeHistory(tag: class_2487, targetBiome: String): List<String> {
        val history = mutableListOf<String>()
        // 8 is the string tag type
        val listTag = tag.method_10554(BIOME_HISTORY_KEY, 8)
        for (index in 0 until listTag.size) {
            val value = listTag.method_10608(index)
            if (value.isNotBlank()) {
                history += value
            }
        }
        if (!history.contains(targetBiome)) {
            history += targetBiome
        }
        return history.distinct()
    }

    /**
     * Takes the part after the first colon, or the whole id if there is none, then the part after
     * the last slash, and capitalises each underscore-separated word. For example,
     * "minecraft:dark_forest" becomes "Dark Forest".
     */
    private fun formatBiomeName(id: String): String {
        val raw = id.substringAfter(':', id).substringAfterLast('/')
        return raw.split('_').joinToString(" ") { word ->
            word.replaceFirstChar { ch -> if (ch.isLowerCase()) ch.titlecase(Locale.ROOT) else ch.toString() }
        }
    }

    /**
     * An immutable snapshot of one flute. Callers change progress by copying it and calling
     * writeState, never by mutating it.
     */
    private data class FluteState(
        val huntId: UUID,
        val owner: UUID?,
        val value: Int,
        val targetBiome: String,
        val biomeHistory: List<String>,
        val defeated: Int,
        val required: Int,
        val essenceScale: Float,
        val activeBoss: UUID?,
    )

    /**
     * Success carries the flute value that the essence was created from.
     */
    sealed class ForceFinishResult {
        data class Success(val value: Int) : ForceFinishResult()
        object NotAlphaFlute : ForceFinishResult()
    }
}
