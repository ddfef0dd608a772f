// Stand-in for Minecraft's DamageSource.
package net.minecraft.world.damagesource;

import net.minecraft.resources.*;
import net.minecraft.tags.*;
import net.minecraft.world.entity.*;

public record DamageSource(ResourceKey<DamageType> type, Entity getDirectEntity, Entity getEntity) {
    public boolean is(ResourceKey<DamageType> key) { return type.equals(key); }
    public boolean is(TagKey<DamageType> tag) { return tag.contains(type.location()); }
}
