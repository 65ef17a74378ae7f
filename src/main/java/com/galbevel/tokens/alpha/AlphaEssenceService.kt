/*
 * Creates, reads and spends Alpha Essence tokens, which keep a value, an alpha scale, a set of
 * quest targets and an optional bound Pokemon in their custom data. createStack rolls the quests
 * from AlphaProgressionConfig for the clamped value. readEssence is the one reader; appendTooltip
 * and forceCompleteQuest both use it, and either returns early when the stack carries no essence
 * data.
 */
package com.galbevel.tokens.alpha

import com.cobblemon.mod.common.pokemon.Pokemon
import com.galbevel.item.CommandTokenItems
import com.galbevel.item.ShopCommandTokenItem
import com.galbevel.tokens.CommandTokenType
import com.galbevel.tokens.PokemonTokenEffects
import net.minecraft.class_124
import net.minecraft.class_1799
import net.minecraft.class_2487
import net.minecraft.class_2561
import net.minecraft.class_3222
import net.minecraft.class_5819
import net.minecraft.class_9279
import net.minecraft.class_9334
import java.util.UUID

object AlphaEssenceService {
    private const val VALUE_KEY = "AlphaEssenceValue"
    private const val SCALE_KEY = "AlphaEssenceScale"
    private const val QUESTS_KEY = "AlphaEssenceQuests"
    private const val POKEMON_KEY = "AlphaEssencePokemon"

    private data class Essence(val value: Int, val scale: Float, val quests: class_2487, val boundPokemon: UUID?)

    enum class ForceQuestResult { Success, NoAlphaEssence, BoundToAnotherPokemon, AlreadyAlpha, CannotApply }

    fun createStack(random: class_5819): class_1799 =
        createStack(AlphaProgressionScales.randomValue { random.method_43048(it) }, random)

    /** The essence keeps its value, its alpha scale and the distinct quests rolled for that value. */
    fun createStack(value: Int, random: class_5819): class_1799 {
        val safeValue = AlphaProgressionScales.clampValue(value)
        // The registered ALPHA item is preferred; without one, the token type's own createItem
        // builds the stack.
        val stack = CommandTokenItems.itemFor(CommandTokenType.ALPHA)?.method_7854() ?: CommandTokenType.ALPHA.createItem()
        val settings = AlphaProgressionConfig.get()
        val types = AlphaEssenceObjectiveType.entries.toMutableList()
        val quests = class_2487()
        // The quest count is capped at the four objective types. Each pick removes its type, so
        // quests never repeat: with a count of 2, the first is drawn from four types and the
        // second from the remaining three.
        repeat(settings.questCountFor(safeValue).coerceAtMost(types.size)) {
            val type = types.removeAt(random.method_43048(types.size))
            quests.method_10569(type.configKey, settings.targetFor(type, safeValue))
        }
        // Existing custom data on the new stack is kept, and the token type is written again so
        // readEssence accepts the stack even when it is not a ShopCommandTokenItem.
        val tag = stack.method_57824<class_9279>(class_9334.field_49628)?.method_57461() ?: class_2487()
        tag.method_10582(CommandTokenType.CUSTOM_DATA_KEY, CommandTokenType.ALPHA.name)
        tag.method_10569(VALUE_KEY, safeValue)
        tag.method_10548(SCALE_KEY, AlphaProgressionScales.essenceScale(safeValue))
        tag.method_10566(QUESTS_KEY, quests)
        stack.method_57379(class_9334.field_49628, class_9279.method_57456(tag))
        return stack
    }

    /** Makes the Pokemon holding an essence alpha at once, with the essence's scale, and uses the essence up. */
    fun forceCompleteQuest(pokemon: Pokemon, player: class_3222): ForceQuestResult {
        val essence = readEssence(pokemon.heldItem()) ?: return ForceQuestResult.NoAlphaEssence
        // A bound essence works only on its own Pokemon, and this is checked before the alpha
        // check, so a mismatch is reported even for a Pokemon that is already alpha.
        if (essence.boundPokemon != null && essence.boundPokemon != pokemon.uuid) return ForceQuestResult.BoundToAnotherPokemon
        if (PokemonTokenEffects.isAlpha(pokemon)) return ForceQuestResult.AlreadyAlpha
        if (!PokemonTokenEffects.applyAlpha(pokemon, essence.scale)) return ForceQuestResult.CannotApply
        // The held item is removed only after applyAlpha succeeds; every failure result leaves the
        // essence in place.
        pokemon.removeHeldItem()
        return ForceQuestResult.Success
    }

    fun appendTooltip(stack: class_1799, tooltip: MutableList<class_2561>) {
        val essence = readEssence(stack) ?: return
        tooltip.add(class_2561.method_43470("Alpha Value: ${essence.value}").method_27692(class_124.field_1076))
        AlphaEssenceObjectiveType.entries.filter { essence.quests.method_10545(it.configKey) }.forEach { type ->
            tooltip.add(class_2561.method_43470("${type.displayName}: ${essence.quests.method_10550(type.configKey)}").method_27692(class_124.field_1080))
        }
    }

    private fun readEssence(stack: class_1799): Essence? {
        val item = stack.method_7909() as? ShopCommandTokenItem
        val tag = stack.method_57824<class_9279>(class_9334.field_49628)?.method_57461() ?: return null
        // A stack counts as an essence if its item has the ALPHA type or its custom data names
        // ALPHA, which covers both item kinds createStack can produce.
        if (item?.tokenType != CommandTokenType.ALPHA && tag.method_10558(CommandTokenType.CUSTOM_DATA_KEY) != CommandTokenType.ALPHA.name) return null
        if (!tag.method_10545(VALUE_KEY)) return null
        // The stored value is clamped again on read, and the scale is recomputed from that value
        // when the scale entry is absent.
        val value = AlphaProgressionScales.clampValue(tag.method_10550(VALUE_KEY))
        val scale = if (tag.method_10545(SCALE_KEY)) tag.method_10583(SCALE_KEY) else AlphaProgressionScales.essenceScale(value)
        val bound = if (tag.method_25928(POKEMON_KEY)) tag.method_25926(POKEMON_KEY) else null
        return Essence(value, scale, tag.method_10562(QUESTS_KEY), bound)
    }
}
