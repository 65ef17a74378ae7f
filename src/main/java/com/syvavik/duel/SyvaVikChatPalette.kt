package com.syvavik.duel

import net.minecraft.class_2561
import net.minecraft.class_5250
import net.minecraft.class_5251

/**
 * ZA Royale chat colours. Messages to one player use [PRIVATE]; public announcements colour player
 * names with [PUBLIC_NAME] and the narration around them with [PUBLIC_ACCENT].
 */
object SyvaVikChatPalette {
    val PRIVATE: class_5251 = class_5251.method_27717(0x7FD4FF)
    val PUBLIC_NAME: class_5251 = class_5251.method_27717(0xFFC94D)
    val PUBLIC_ACCENT: class_5251 = class_5251.method_27717(0xC9A0FF)

    /** A literal in the private colour; appended siblings without their own colour inherit it. */
    fun privateLiteral(text: String): class_5250 =
        class_2561.method_43470(text).method_27694 { it.method_27703(PRIVATE) }
}
