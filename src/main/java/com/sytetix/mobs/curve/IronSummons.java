/*
 * Detects entities that implement the IMagicSummon interface, matched by class name so the mod
 * defining it is not needed at compile time. It looks up the public getSummoner method by
 * reflection and caches the result per class. isSummon and owner both rely on that cache.
 */
package com.sytetix.mobs.curve;

import java.lang.reflect.Method;
import java.util.Optional;

import net.minecraft.world.entity.Entity;

/** Dependency-free ISS summon detection through the interface API. */
public final class IronSummons {
    private static final String API = "io.redspace.ironsspellbooks.entity.mobs.IMagicSummon";
    /**
     * ClassValue computes the lookup once per entity class; an empty Optional marks classes that
     * do not implement the interface or lack the method.
     */
    private static final ClassValue<Optional<Method>> METHODS = new ClassValue<>() {
        @Override
        protected Optional<Method> computeValue(Class<?> type) {
            if (!implementsApi(type)) return Optional.empty();
            try {
                return Optional.of(type.getMethod("getSummoner"));
            } catch (ReflectiveOperationException ignored) {
                return Optional.empty();
            }
        }
    };

    /**
     * Walks the interfaces and superclass chain recursively and compares names only, so the
     * interface class is never loaded.
     */
    private static boolean implementsApi(Class<?> type) {
        if (type == null) return false;
        if (type.getName().equals(API)) return true;
        for (Class<?> iface : type.getInterfaces()) {
            if (implementsApi(iface)) return true;
        }
        return implementsApi(type.getSuperclass());
    }

    public static boolean isSummon(Entity entity) {
        return entity != null && METHODS.get(entity.getClass()).isPresent();
    }

    /**
     * Returns null when the entity is not a summon, when invoking getSummoner throws, or when the
     * result is not an Entity.
     */
    public static Entity owner(Entity entity) {
        if (!isSummon(entity)) return null;
        try {
            Object owner = METHODS.get(entity.getClass()).get().invoke(entity);
            return owner instanceof Entity e ? e : null;
        } catch (ReflectiveOperationException ignored) {
            return null;
        }
    }

    private IronSummons() {}
}
