/*
 * Collects an item's custom data, name, lore and count, then applies them to a new stack in build.
 */
package com.galbevel.util

import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_9279
import net.minecraft.class_9290
import net.minecraft.class_9334

/** Builds a stack of [item] with custom data, a custom name and lore lines. */
class ItemBuilder(private val item: class_1792) {
    private var customData: class_9279? = null
    private var customName: class_2561? = null
    private val lore = mutableListOf<class_2561>()
    private var amount = 1

    fun setCustomData(data: class_9279) = apply { customData = data }

    fun setCustomName(name: class_2561) = apply { customName = name }

    fun addLore(vararg lines: class_2561) = apply { lore.addAll(lines) }

    fun setAmount(amount: Int) = apply { this.amount = amount }

    /**
     * Each component is set only if one was given, so an unused setter leaves the stack's
     * defaults. The lore list is copied by toList, so later addLore calls do not change stacks
     * already built.
     */
    fun build(): class_1799 {
        val stack = class_1799(item, amount)
        customData?.let { stack.method_57379(class_9334.field_49628, it) }
        customName?.let { stack.method_57379(class_9334.field_49631, it) }
        if (lore.isNotEmpty()) {
            stack.method_57379(class_9334.field_49632, class_9290(lore.toList()))
        }
        return stack
    }
}
