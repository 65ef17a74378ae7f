// Stand-in for Minecraft: Random, the world's random source.
package net.minecraft;

public final class class_5819 {
    private final java.util.Random random;

    public class_5819(long seed) {
        this.random = new java.util.Random(seed);
    }

    public static class_5819 method_43047() {
        return new class_5819(System.nanoTime());
    }

    public int method_43048(int bound) {
        return random.nextInt(bound);
    }

    public double method_43058() {
        return random.nextDouble();
    }

    public float method_43057() {
        return random.nextFloat();
    }

    public long method_43055() {
        return random.nextLong();
    }
}
