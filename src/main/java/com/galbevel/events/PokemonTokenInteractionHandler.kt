/*
 * Registers a Fabric entity-use callback that applies a command token held by a player to a
 * clicked Cobblemon Pokémon entity. The token type comes from the held stack, and only shiny,
 * ride-stamina, ride-rank-unlock and IV types are handled here; every other stack, entity or
 * player falls through with field_5811. On the server, IV tokens are refused for Ditto, rank
 * unlocks go through SyvaVikRideUnlocks, and the remaining types go through PokemonTokenEffects.
 * The stack's method_7934(1) runs only after an effect reports success, and each outcome sends the
 * player a message through method_7353.
 */
package com.galbevel.events

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.galbevel.item.ShopCommandTokenItem
import com.galbevel.tokens.CommandTokenType
import com.galbevel.tokens.PokemonTokenEffects
import com.syvavik.integration.SyvaVikRideUnlocks
import net.fabricmc.fabric.api.event.player.UseEntityCallback
import net.minecraft.class_124
import net.minecraft.class_1269
import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_3222
import net.minecraft.class_9334

object PokemonTokenInteractionHandler {
    /**
     * Used twice: as part of the gate set below, and to refuse the IV tokens on Ditto.
     */
    private val IV_TOKEN_TYPES = setOf(
        CommandTokenType.IV_MAX_ALL,
        CommandTokenType.IV_HP,
        CommandTokenType.IV_ATTACK,
        CommandTokenType.IV_DEFENCE,
        CommandTokenType.IV_SPECIAL_ATTACK,
        CommandTokenType.IV_SPECIAL_DEFENCE,
        CommandTokenType.IV_SPEED
    )

    /**
     * Gate for the whole callback: a resolved type outside this set returns field_5811 before any
     * side check.
     */
    private val POKEMON_TARGET_TOKEN_TYPES = setOf(
        CommandTokenType.SHINY,
        CommandTokenType.RIDE_STAMINA,
        CommandTokenType.RIDE_RANK_UNLOCK
    ) + IV_TOKEN_TYPES

    /**
     * Each call adds another listener to UseEntityCallback.EVENT, so every use would then run the
     * handler once per call.
     */
    fun register() {
        UseEntityCallback.EVENT.register { player, world, hand, entity, _ ->
            if (entity !is PokemonEntity) return@register class_1269.field_5811

            val stack = player.method_5998(hand)
            // A stack with no resolvable token type leaves the event untouched.
            val tokenType = resolveTokenType(stack) ?: return@register class_1269.field_5811
            if (tokenType !in POKEMON_TARGET_TOKEN_TYPES) return@register class_1269.field_5811

            // The side check comes after the token and entity checks, so field_5812 on that side
            // is returned only for a usable token on a Pokémon.
            if (world.field_9236) return@register class_1269.field_5812

            val serverPlayer = player as? class_3222 ?: return@register class_1269.field_5811
            // The Ditto refusal returns field_5814 before any effect runs, so the stack is left as
            // it was.
            if (tokenType in IV_TOKEN_TYPES && isDitto(entity)) {
                serverPlayer.method_7353(
                    class_2561.method_43470("IV tokens cannot be used on Ditto.")
                        .method_27692(class_124.field_1061),
                    true
                )
                return@register class_1269.field_5814
            }
            // Rank unlocks report their own message and colour from the unlock result; the stack
            // is reduced only when result.applied is true.
            if (tokenType == CommandTokenType.RIDE_RANK_UNLOCK) {
                val result = SyvaVikRideUnlocks.unlock(serverPlayer, entity.pokemon)
                serverPlayer.method_7353(
                    class_2561.method_43470(result.message).method_27692(result.color),
                    true
                )
                if (!result.applied) return@register class_1269.field_5814
                stack.method_7934(1)
                return@register class_1269.field_5812
            }

            // Each branch returns false when the effect did not change the Pokémon, which drives
            // the failure path below.
            val applied = when (tokenType) {
                CommandTokenType.SHINY -> PokemonTokenEffects.applyShiny(entity)
                CommandTokenType.IV_MAX_ALL -> PokemonTokenEffects.applyMaxIvAll(entity)
                CommandTokenType.IV_HP,
                CommandTokenType.IV_ATTACK,
                CommandTokenType.IV_DEFENCE,
                CommandTokenType.IV_SPECIAL_ATTACK,
                CommandTokenType.IV_SPECIAL_DEFENCE,
                CommandTokenType.IV_SPEED -> PokemonTokenEffects.applySingleIv(entity, tokenType)
                CommandTokenType.RIDE_STAMINA -> PokemonTokenEffects.applyInfiniteRideStamina(entity)
                else -> false
            }

            if (!applied) {
                // Only shiny and stamina failures have a specific reason; a failed IV token gets
                // the generic text.
                val errorMessage = when (tokenType) {
                    CommandTokenType.SHINY -> "This Cobblemon is already Shiny."
                    CommandTokenType.RIDE_STAMINA -> "This Cobblemon already has infinite ride stamina."
                    else -> "Token effect could not be applied."
                }
                serverPlayer.method_7353(
                    class_2561.method_43470(errorMessage).method_27692(class_124.field_1061),
                    true
                )
                return@register class_1269.field_5814
            }

            stack.method_7934(1)

            val successMessage = when (tokenType) {
                CommandTokenType.SHINY -> "Cobblemon is now Shiny."
                CommandTokenType.IV_MAX_ALL -> "All IVs were set to 31."
                CommandTokenType.IV_HP -> "HP IV was set to 31."
                CommandTokenType.IV_ATTACK -> "Attack IV was set to 31."
                CommandTokenType.IV_DEFENCE -> "Defense IV was set to 31."
                CommandTokenType.IV_SPECIAL_ATTACK -> "Special Attack IV was set to 31."
                CommandTokenType.IV_SPECIAL_DEFENCE -> "Special Defense IV was set to 31."
                CommandTokenType.IV_SPEED -> "Speed IV was set to 31."
                CommandTokenType.RIDE_STAMINA -> "Cobblemon now has infinite ride stamina."
                else -> "${tokenType.displayName} applied."
            }

            serverPlayer.method_7353(
                class_2561.method_43470(successMessage).method_27692(class_124.field_1060),
                true
            )
            class_1269.field_5812
        }
    }

    /**
     * Item class wins over data: a ShopCommandTokenItem uses its own tokenType, otherwise the
     * stack needs a field_49628 component containing CUSTOM_DATA_KEY, and fromCustomData may still
     * return null.
     */
    private fun resolveTokenType(stack: class_1799): CommandTokenType? {
        val item = stack.method_7909()
        if (item is ShopCommandTokenItem) {
            return item.tokenType
        }

        if (!stack.method_57826(class_9334.field_49628)) return null
        val customData = stack.method_57824(class_9334.field_49628) ?: return null
        if (!customData.method_57450(CommandTokenType.CUSTOM_DATA_KEY)) return null
        return CommandTokenType.fromCustomData(customData)
    }

    /**
     * Matches by the species' showdown id, ignoring case, so "Ditto" and "ditto" both count.
     */
    private fun isDitto(entity: PokemonEntity): Boolean {
        return entity.pokemon.species.showdownId().equals("ditto", ignoreCase = true)
    }
}
