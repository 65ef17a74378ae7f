// Stand-in for Minecraft: SimpleInventory, a fixed list of stacks.
package net.minecraft;

public class class_1277 implements class_1263 {
    private final class_2371<class_1799> heldStacks;

    public class_1277(int size) {
        this.heldStacks = class_2371.method_10213(size, class_1799.field_8037);
    }

    public class_2371<class_1799> method_54454() {
        return heldStacks;
    }

    @Override
    public int method_5439() {
        return heldStacks.size();
    }

    @Override
    public class_1799 method_5438(int slot) {
        return slot >= 0 && slot < heldStacks.size() ? heldStacks.get(slot) : class_1799.field_8037;
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        heldStacks.set(slot, stack);
        if (!stack.method_7960() && stack.method_7947() > method_58350(stack)) {
            stack.method_7939(method_58350(stack));
        }
        method_5431();
    }

    @Override
    public class_1799 method_5434(int slot, int amount) {
        // A slot outside the list throws here; SimpleInventory returns an empty stack instead.
        class_1799 taken = heldStacks.get(slot).method_7971(amount);
        if (!taken.method_7960()) {
            method_5431();
        }
        return taken;
    }

    /**
     * Empty here; SimpleInventory notifies its listeners.
     */
    @Override
    public void method_5431() {
    }
}
