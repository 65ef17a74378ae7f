// Stand-in for Minecraft: Random, the world's random source.
package net.minecraft;

public final class class_5819 {
    private final java.util.Random random;

    public class_5819(long seed) {
        this.random = new java.util.Random(seed);
    }

    public int method_43048(int bound) {
        return random.nextInt(bound);
    }

    public double method_43058() {
        return random.nextDouble();
    }
}
