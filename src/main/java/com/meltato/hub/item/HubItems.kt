/*
 * Defines and registers the trainer card item. Using it on the server makes TrainerCardService
 * show the holder their Trainer Card.
 */
package com.meltato.hub.item

import com.meltato.hub.server.TrainerCardService
import net.minecraft.class_1268
import net.minecraft.class_1271
import net.minecraft.class_1657
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1937
import net.minecraft.class_2378
import net.minecraft.class_2960
import net.minecraft.class_3222
import net.minecraft.class_7923

object HubItems {
    /** Max stack size 1; right-clicking shows the holder their Trainer Card. */
    @JvmField
    val TRAINER_CARD: class_1792 = TrainerCardItem(class_1792.class_1793().method_7889(1))

    fun register() {
        // Registers TRAINER_CARD under meltato:trainer_card.
        class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("meltato", "trainer_card"), TRAINER_CARD)
    }

    private class TrainerCardItem(settings: class_1793) : class_1792(settings) {
        override fun method_7836(world: class_1937, user: class_1657, hand: class_1268): class_1271<class_1799> {
            // The card is sent from the server; the client only reports success.
            if (!world.field_9236 && user is class_3222) {
                // Runs only when the world is not a client world and the user is a class_3222.
                TrainerCardService.openSelf(user)
            }
            // Both sides return the same result, whether or not the card was shown.
            return class_1271.method_22427(user.method_5998(hand))
        }
    }
}
