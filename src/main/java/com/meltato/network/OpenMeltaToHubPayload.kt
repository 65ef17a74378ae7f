package com.meltato.network

import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9129
import net.minecraft.class_9139

/** Asks a client with the mod to open the MeltaTo Hub. It carries nothing, so one instance serves all. */
object OpenMeltaToHubPayload : class_8710 {
    @JvmField
    val TYPE = class_8710.class_9154<OpenMeltaToHubPayload>(class_2960.method_60655("meltato", "open_hub"))

    @JvmField
    val CODEC: class_9139<class_9129, OpenMeltaToHubPayload> = class_9139.method_56431(OpenMeltaToHubPayload)

    override fun method_56479(): class_8710.class_9154<OpenMeltaToHubPayload> = TYPE

    override fun toString(): String = "OpenMeltaToHubPayload"
}
