// Stand-in for LuckPerms: an in-memory store of each user's permission nodes behind the real API's interfaces.
package me.lucko.luckperms;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.model.data.DataMutateResult;
import net.luckperms.api.node.Node;
import net.luckperms.api.util.Tristate;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

public final class StandInLuckPerms {
    /** Per user: node key to its value (false for a negated node). */
    private static final Map<UUID, Map<String, Boolean>> NODES = new LinkedHashMap<>();

    private StandInLuckPerms() {
    }

    /** Makes LuckPermsProvider.get() answer, as the LuckPerms mod does when it enables. */
    public static void register() {
        try {
            Method method = LuckPermsProvider.class.getDeclaredMethod("register", LuckPerms.class);
            method.setAccessible(true);
            method.invoke(null, proxy(LuckPerms.class, Map.of(
                    "getUserManager", args -> USER_MANAGER,
                    "getNodeBuilderRegistry", args -> BUILDERS)));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The value of a node set for this user, or null when none is set. */
    public static Boolean lookup(UUID uuid, String key) {
        try {
            LuckPermsProvider.get();
        } catch (IllegalStateException notLoaded) {
            return null;
        }
        return NODES.getOrDefault(uuid, Map.of()).get(key);
    }

    /** A new game starts with no user data. */
    public static void clear() {
        NODES.clear();
    }

    public static Map<String, Boolean> nodesOf(UUID uuid) {
        return NODES.computeIfAbsent(uuid, ignored -> new LinkedHashMap<>());
    }

    /**
     * Unlike LuckPerms, which gives null for a user that is not loaded, getUser here always
     * answers and makes an empty node set for an unknown uuid. saveUser writes nothing anywhere,
     * because the nodes live only in this map.
     */
    private static final Object USER_MANAGER = proxy(net.luckperms.api.model.user.UserManager.class, Map.of(
            "getUser", args -> user((UUID) args[0]),
            "loadUser", args -> CompletableFuture.completedFuture(user((UUID) args[0])),
            "saveUser", args -> CompletableFuture.completedFuture(null)));

    private static final Object BUILDERS = proxy(net.luckperms.api.node.NodeBuilderRegistry.class, Map.of(
            "forKey", args -> builder((String) args[0]),
            "forInheritance", args -> builder(null)));

    private static Object user(UUID uuid) {
        Map<String, Boolean> nodes = nodesOf(uuid);
        // checkPermission reads only the user's own node with that exact key. Unlike LuckPerms, it
        // resolves no group inheritance, wildcards or contexts, so a group.NAME node grants
        // nothing here.
        Object permissionData = proxy(net.luckperms.api.cacheddata.CachedPermissionData.class, Map.of(
                "checkPermission", args -> Tristate.of(nodes.get((String) args[0]))));
        Object cachedData = proxy(net.luckperms.api.cacheddata.CachedDataManager.class, Map.of(
                "getPermissionData", args -> permissionData));
        Object nodeMap = proxy(net.luckperms.api.model.data.NodeMap.class, Map.of(
                "add", args -> {
                    Node node = (Node) args[0];
                    return Objects.equals(nodes.put(node.getKey(), node.getValue()), node.getValue())
                            ? DataMutateResult.FAIL_ALREADY_HAS : DataMutateResult.SUCCESS;
                },
                "remove", args -> nodes.remove(((Node) args[0]).getKey()) == null
                        ? DataMutateResult.FAIL_LACKS : DataMutateResult.SUCCESS));
        return proxy(net.luckperms.api.model.user.User.class, Map.of(
                "getUniqueId", args -> uuid,
                "getCachedData", args -> cachedData,
                "data", args -> nodeMap));
    }

    /** A permission node builder for a key, or (key null) a group inheritance builder whose key is "group.NAME". */
    private static Object builder(String permission) {
        boolean[] value = {true};
        String[] key = {permission};
        Object[] self = new Object[1];
        Class<?> builderType = permission == null ? net.luckperms.api.node.types.InheritanceNode.Builder.class : net.luckperms.api.node.NodeBuilder.class;
        self[0] = proxy(builderType, Map.of(
                "value", args -> {
                    value[0] = (Boolean) args[0];
                    return self[0];
                },
                "group", args -> {
                    key[0] = "group." + (args[0] instanceof String name ? name : ((net.luckperms.api.model.group.Group) args[0]).getName());
                    return self[0];
                },
                "build", args -> permission == null
                        ? proxy(net.luckperms.api.node.types.InheritanceNode.class, Map.of(
                                "getKey", ignored -> key[0],
                                "getGroupName", ignored -> key[0].substring("group.".length()),
                                "getValue", ignored -> value[0]))
                        : proxy(net.luckperms.api.node.types.PermissionNode.class, Map.of(
                                "getKey", ignored -> key[0],
                                "getPermission", ignored -> key[0],
                                "getValue", ignored -> value[0]))));
        return self[0];
    }

    /** An implementation of the interface that answers the listed methods and refuses the rest. */
    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, Map<String, Function<Object[], Object>> methods) {
        InvocationHandler handler = (instance, method, args) -> {
            Function<Object[], Object> answer = methods.get(method.getName());
            if (answer != null) {
                return answer.apply(args == null ? new Object[0] : args);
            }
            return switch (method.getName()) {
                case "hashCode" -> System.identityHashCode(instance);
                case "equals" -> instance == args[0];
                case "toString" -> type.getSimpleName() + methods.keySet();
                // Every interface method that is not in the map throws here, where LuckPerms
                // answers it. Builder calls that set contexts or expiry fail the same way.
                default -> throw new UnsupportedOperationException(type.getSimpleName() + "." + method.getName());
            };
        };
        return (T) Proxy.newProxyInstance(StandInLuckPerms.class.getClassLoader(), new Class<?>[]{type}, handler);
    }
}
