// Stand-in for Minecraft: PersistentStateManager, saved data by id; saving writes each dirty state's NBT
// into the store that the stand-in server keeps across a restart.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_26 {
    private final Map<String, class_18> loaded = new HashMap<>();
    private final Map<String, class_2487> store;
    private final class_7225.class_7874 registries;

    public class_26(Map<String, class_2487> store, class_7225.class_7874 registries) {
        this.store = store;
        this.registries = registries;
    }

    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_17924(class_18.class_8645<T> type, String id) {
        class_18 state = loaded.get(id);
        if (state == null) {
            class_2487 saved = store.get(id);
            state = saved == null ? type.constructor().get()
                    : type.deserializer().apply(saved.method_10562("data").method_10707(), registries);
            loaded.put(id, state);
        }
        return (T) state;
    }

    public void method_125() {
        loaded.forEach((id, state) -> {
            if (state.method_79()) {
                class_2487 file = new class_2487();
                // The saved compound lacks the DataVersion entry that Minecraft writes beside
                // "data", and loading applies no data fixing.
                file.method_10566("data", state.method_75(new class_2487(), registries));
                store.put(id, file);
                state.method_78(false);
            }
        });
    }
}
