/*
 * Keeps per-player pending amounts in overworld saved data under "sytetix_pending_dp", keyed by
 * each UUID's string form. add accumulates positive finite amounts and take removes and returns a
 * player's total. Both mark the data dirty so the change is saved. load skips keys that are not
 * valid UUIDs and values that are not positive and finite.
 */
package com.sytetix.mobs;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

public class PendingRewards extends SavedData {
    private final Map<UUID, Double> rewards = new HashMap<>();

    public static PendingRewards get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(PendingRewards::new, PendingRewards::load, null),
                "sytetix_pending_dp");
    }

    /**
     * A key that fails UUID parsing throws IllegalArgumentException and is dropped; the remaining
     * entries still load.
     */
    private static PendingRewards load(CompoundTag tag, HolderLookup.Provider registry) {
        PendingRewards data = new PendingRewards();
        for (String key : tag.getAllKeys()) {
            try {
                double amount = tag.getDouble(key);
                if (Double.isFinite(amount) && amount > 0.0D) {
                    data.rewards.put(UUID.fromString(key), amount);
                }
            } catch (IllegalArgumentException ignored) {
            }
        }
        return data;
    }

    public void add(UUID player, double amount) {
        if (amount > 0.0D && Double.isFinite(amount)) {
            // The 1e15 ceiling is applied when an amount merges onto an existing entry.
            rewards.merge(player, amount, (old, added) -> Math.min(1.0E15D, old + added));
            setDirty();
        }
    }

    /**
     * Removing the entry means each amount is handed out once; a player with nothing pending gets
     * 0, and the data is not marked dirty.
     */
    public double take(UUID player) {
        Double amount = rewards.remove(player);
        if (amount != null) {
            setDirty();
        }
        return amount == null ? 0.0D : amount;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registry) {
        // Written into the tag passed in, one double per player under the UUID string that load
        // parses back.
        rewards.forEach((player, amount) -> tag.putDouble(player.toString(), amount));
        return tag;
    }
}
