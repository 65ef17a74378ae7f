package com.meltato.rct

import com.gitlab.srcmc.rctmod.api.RCTMod
import com.gitlab.srcmc.rctmod.api.service.SeriesManager
import net.fabricmc.loader.api.FabricLoader
import net.minecraft.class_3222

/** Switches a player's Radical Cobblemon Trainers series to freeroam, when that mod is installed. */
object RctFreeroamBridge {
    private const val RCT_MOD_ID = "rctmod"

    data class Result(val success: Boolean, val message: String, val error: Throwable? = null)

    fun setFreeroam(player: class_3222): Result {
        // Without the mod its classes are absent, so none of them may be touched.
        if (!FabricLoader.getInstance().isModLoaded(RCT_MOD_ID)) {
            return Result(false, "Radical Cobblemon Trainers is not installed on this server.")
        }
        return try {
            val data = RCTMod.getInstance().trainerManager.getData(player)
            // The series being left keeps its progress, so the player can return to it.
            data.setCurrentSeries(SeriesManager.FREEROAM_SERIES_ID, true)
            Result(true, "Your trainer series is now freeroam.")
        } catch (exception: Exception) {
            Result(false, "Could not switch your trainer series to freeroam.", exception)
        }
    }
}
