// Stand-in for Fabric API: asked before a living entity dies; any listener answering false cancels the death.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1282;
import net.minecraft.class_1309;

public final class ServerLivingEntityEvents {
    public static final Event<AllowDeath> ALLOW_DEATH = EventFactory.createArrayBacked(AllowDeath.class,
            listeners -> (entity, damageSource, damageAmount) -> {
                for (AllowDeath listener : listeners) {
                    if (!listener.allowDeath(entity, damageSource, damageAmount)) {
                        return false;
                    }
                }
                return true;
            });

    private ServerLivingEntityEvents() {
    }

    @FunctionalInterface
    public interface AllowDeath {
        boolean allowDeath(class_1309 entity, class_1282 damageSource, float damageAmount);
    }
}
