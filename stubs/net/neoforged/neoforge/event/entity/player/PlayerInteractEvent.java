// Stand-in for NeoForge's PlayerInteractEvent.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.*;
import net.neoforged.bus.api.*;

public abstract class PlayerInteractEvent extends PlayerEvent {
    private final ItemStack stack;
    protected PlayerInteractEvent(Player player, ItemStack stack) { super(player); this.stack = stack; }
    public ItemStack getItemStack() { return stack; }
    public Level getLevel() { return getEntity().level(); }

    public static class EntityInteract extends PlayerInteractEvent implements ICancellableEvent {
        private final Entity target;
        private InteractionResult result = InteractionResult.PASS;
        public EntityInteract(Player player, Entity target, ItemStack stack) { super(player, stack); this.target = target; }
        public Entity getTarget() { return target; }
        public InteractionResult getCancellationResult() { return result; }
        public void setCancellationResult(InteractionResult result) { this.result = result; }
    }
}
