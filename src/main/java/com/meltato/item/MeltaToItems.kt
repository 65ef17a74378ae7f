package com.meltato.item

import net.minecraft.class_1792
import net.minecraft.class_2378
import net.minecraft.class_2960
import net.minecraft.class_7923

/** MeltaTo items that belong to no feature of their own. */
object MeltaToItems {
    /** A plain item for now: it has no use of its own. */
    @JvmField
    val WORMHOLE = class_1792(class_1792.class_1793())

    fun register() {
        class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("meltato", "wormhole"), WORMHOLE)
    }
}
