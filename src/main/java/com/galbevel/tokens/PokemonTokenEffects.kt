/*
 * Marks Pokémon as alpha, shiny, max-IV or infinite-ride-stamina when a token is used, and tells
 * callers through the Boolean result whether anything changed. The alpha and stamina flags live as
 * booleans in each Pokémon's persistent data, so they outlast the entity and can be checked again
 * later. The stamina flag is read back by the mount-event hook so that the flag set by a token
 * also holds on later rides.
 */
package com.galbevel.tokens

import com.cobblemon.mod.common.api.events.pokemon.RidePokemonEvent
import com.cobblemon.mod.common.api.pokemon.stats.Stats
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.cobblemon.mod.common.pokemon.Pokemon

object PokemonTokenEffects {
    private const val IS_ALPHA_KEY = "IS_ALPHA"
    private const val INFINITE_RIDE_STAMINA_KEY = "COMMAND_TOKENS_INFINITE_RIDE_STAMINA"
    private const val ALPHA_ASPECT = "alpha"
    private const val DEFAULT_ALPHA_SCALE = 1.5f

    fun applyAlpha(entity: PokemonEntity): Boolean = applyAlpha(entity.pokemon)

    fun applyAlpha(pokemon: Pokemon, scale: Float = DEFAULT_ALPHA_SCALE): Boolean {
        // An existing flag means the token was already applied, so this returns false and leaves
        // the aspect and scale unchanged.
        if (pokemon.persistentData.method_10577(IS_ALPHA_KEY)) {
            return false
        }

        pokemon.persistentData.method_10556(IS_ALPHA_KEY, true)
        // Copies the set and adds the aspect, then assigns it back, so the setter runs rather than
        // the old set being changed in place.
        pokemon.forcedAspects = HashSet(pokemon.forcedAspects).apply { add(ALPHA_ASPECT) }
        // Any scale below 0.1 is raised to 0.1.
        pokemon.scaleModifier = scale.coerceAtLeast(0.1f)
        pokemon.onChange()
        return true
    }

    fun isAlpha(pokemon: Pokemon): Boolean = pokemon.persistentData.method_10577(IS_ALPHA_KEY)

    fun applyShiny(entity: PokemonEntity): Boolean {
        val pokemon = entity.pokemon
        if (pokemon.shiny) {
            return false
        }

        pokemon.shiny = true
        return true
    }

    fun applyMaxIvAll(entity: PokemonEntity): Boolean {
        // Keys that ivStatFromKey cannot resolve are dropped; every resolved stat is set to 31,
        // and the result is true even if none resolved.
        CommandTokenType.supportedIvStatKeys()
            .mapNotNull(CommandTokenType::ivStatFromKey)
            .forEach { stat -> entity.pokemon.setIV(stat, 31) }
        return true
    }

    fun applySingleIv(entity: PokemonEntity, tokenType: CommandTokenType): Boolean {
        // Only the six single-IV token types map to a stat; any other type returns false with no
        // change.
        val stat = when (tokenType) {
            CommandTokenType.IV_HP -> Stats.HP
            CommandTokenType.IV_ATTACK -> Stats.ATTACK
            CommandTokenType.IV_DEFENCE -> Stats.DEFENCE
            CommandTokenType.IV_SPECIAL_ATTACK -> Stats.SPECIAL_ATTACK
            CommandTokenType.IV_SPECIAL_DEFENCE -> Stats.SPECIAL_DEFENCE
            CommandTokenType.IV_SPEED -> Stats.SPEED
            else -> return false
        }

        entity.pokemon.setIV(stat, 31)
        return true
    }

    fun applyInfiniteRideStamina(entity: PokemonEntity): Boolean {
        val pokemon = entity.pokemon
        if (pokemon.persistentData.method_10577(INFINITE_RIDE_STAMINA_KEY)) {
            return false
        }

        pokemon.persistentData.method_10556(INFINITE_RIDE_STAMINA_KEY, true)
        pokemon.onChange()
        // Refills stamina to full at once, not only on the next mount.
        pokemon.rideStamina = 1.0f

        // When method_5685 returns entries, the tracked RIDE_STAMINA value is set to -1, and any
        // available riding state gets its stamina set to 1.0.
        if (entity.method_5685().isNotEmpty()) {
            entity.method_5841().method_12778(PokemonEntity.RIDE_STAMINA, -1f)
            entity.ifRidingAvailable { _, _, state -> state.stamina.set(1.0f, true) }
        }

        return true
    }

    fun applyInfiniteRideStaminaOnMount(event: RidePokemonEvent.ApplyStamina) {
        if (hasInfiniteRideStamina(event.pokemon)) {
            event.setInfiniteStamina()
        }
    }

    fun hasInfiniteRideStamina(entity: PokemonEntity): Boolean =
        entity.pokemon.persistentData.method_10577(INFINITE_RIDE_STAMINA_KEY)
}
