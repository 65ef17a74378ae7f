// Stand-in for Minecraft: DamageSource, with the entity that caused the damage.
package net.minecraft;

public record class_1282(class_1297 attacker) {
    public class_1297 method_5529() {
        return attacker;
    }
}
