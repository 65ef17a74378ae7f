// Stand-in for Cobblemon: colouring chat text.
package com.cobblemon.mod.common.api.text

import net.minecraft.class_124
import net.minecraft.class_5250

fun class_5250.red(): class_5250 = method_27692(class_124.field_1061)
