package com.meltato.gymleague.league

import net.minecraft.class_2561
import net.minecraft.class_5250
import net.minecraft.class_5251

/**
 * Gym League chat colours. Replies and notices to one player use [PRIVATE]; anything that was
 * refused or went wrong uses [ERROR].
 */
object GymLeagueChatPalette {
    val PRIVATE: class_5251 = class_5251.method_27717(0xFFD27F)
    val ERROR: class_5251 = class_5251.method_27717(0xFF6B6B)

    /** A literal in the private colour; appended siblings without their own colour inherit it. */
    fun privateLiteral(text: String): class_5250 =
        class_2561.method_43470(text).method_27694 { it.method_27703(PRIVATE) }

    /** A literal in the error colour. */
    fun errorLiteral(text: String): class_5250 =
        class_2561.method_43470(text).method_27694 { it.method_27703(ERROR) }
}
