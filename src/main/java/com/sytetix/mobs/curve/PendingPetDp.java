/*
 * Keeps pet DP rewards that are waiting to be paid out, one total per owner, as saved data stored
 * on the overworld under the key sytetix_pending_pet_dp. Callers add rewards with add and collect
 * them with take, which clears the entry; every change marks the data dirty so it is saved with
 * the world.
 */
package com.sytetix.mobs.curve;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

public class PendingPetDp extends SavedData {
    private final Map<UUID, Double> rewards = new HashMap<>();
    public static PendingPetDp get(MinecraftServer server){return server.overworld().getDataStorage().computeIfAbsent(new Factory<>(PendingPetDp::new,PendingPetDp::load,null),"sytetix_pending_pet_dp");}
    /**
     * Each NBT key is an owner UUID string; keys that fail UUID parsing are skipped, as are stored
     * values that are not finite or not above zero.
     */
    private static PendingPetDp load(CompoundTag nbt,HolderLookup.Provider r){PendingPetDp d=new PendingPetDp();for(String k:nbt.getAllKeys()){try{double v=nbt.getDouble(k);if(Double.isFinite(v)&&v>0)d.rewards.put(UUID.fromString(k),v);}catch(IllegalArgumentException ignored){}}return d;}
    // Accumulated rewards are capped at 1e15
    public void add(UUID owner,double dp){if(dp<=0||!Double.isFinite(dp))return;rewards.merge(owner,dp,(a,b)->Math.min(1e15,a+b));setDirty();}
    /**
     * Returns 0 when nothing is pending for the owner; only a real removal marks the data dirty.
     */
    public double take(UUID owner){Double d=rewards.remove(owner);if(d!=null)setDirty();return d==null?0:d;}
    @Override public CompoundTag save(CompoundTag t,HolderLookup.Provider r){rewards.forEach((id,d)->t.putDouble(id.toString(),d));return t;}
}
