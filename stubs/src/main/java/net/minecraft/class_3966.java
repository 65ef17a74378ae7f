// Stand-in for Minecraft: EntityHitResult, the entity a player clicked.
package net.minecraft;

public record class_3966(class_1297 entity) {
}
