package com.meltato.gymleague.config

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Objects
import net.minecraft.class_1799
import net.minecraft.class_2487
import net.minecraft.class_2960
import net.minecraft.class_7225
import net.minecraft.class_7923
import net.minecraft.class_9279
import net.minecraft.class_9334

/** Where the two sides of a league match stand, in `config/meltato/gym/arena.json`. */
object GymLeagueArenaStore {
    data class ArenaPosition(
        val dimension: String = "minecraft:overworld",
        val x: Double = 0.0,
        val y: Double = 0.0,
        val z: Double = 0.0,
        val yaw: Float = 0f,
        val pitch: Float = 0f,
    ) {
        /** "minecraft:overworld 10.5 64 -3.5": coordinates to two places, without trailing zeros. */
        fun label(): String = "$dimension ${coordinate(x)} ${coordinate(y)} ${coordinate(z)}"
    }

    /** Null positions have not been set yet. */
    data class ArenaSettings(
        val leaderPosition: ArenaPosition? = null,
        val challengerPosition: ArenaPosition? = null,
    )

    private val file = GymLeagueJsonFile("arena.json", ArenaSettings::class.java, { ArenaSettings() }, ::normalized)

    fun load() {
        file.load()
    }

    fun get(): ArenaSettings = file.get()

    /**
     * A player head naming [uuid] in its custom data, for the GUI to draw the trainer. [registries]
     * is the caller's lookup; the custom data needs none. Without a registered player head the
     * stack is empty.
     */
    @Suppress("UNUSED_PARAMETER")
    fun previewStack(uuid: String, registries: class_7225.class_7874): class_1799 {
        val id = class_2960.method_60655("minecraft", "player_head")
        if (!class_7923.field_41178.method_10250(id)) return class_1799.field_8037
        val stack = class_1799(class_7923.field_41178.method_10223(id))
        val nbt = class_2487()
        nbt.method_10582("SkullOwner", uuid)
        stack.method_57379(class_9334.field_49628, class_9279.method_57456(nbt))
        return stack
    }

    /** A position without a dimension cannot be used, so it reads as not set. */
    private fun normalized(raw: ArenaSettings): ArenaSettings =
        ArenaSettings(usable(raw.leaderPosition), usable(raw.challengerPosition))

    private fun usable(position: ArenaPosition?): ArenaPosition? =
        position?.takeIf { Objects.nonNull(it.dimension) }
}

private fun coordinate(value: Double): String =
    if (!value.isFinite()) value.toString()
    else BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
