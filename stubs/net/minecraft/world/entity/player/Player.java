// Stand-in for Minecraft's Player.
package net.minecraft.world.entity.player;

import java.util.*;
import java.util.function.*;
import net.minecraft.nbt.*;
import net.minecraft.network.chat.*;
import net.minecraft.world.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.*;
import net.neoforged.neoforge.common.*;
import net.neoforged.neoforge.event.entity.player.*;

public abstract class Player extends LivingEntity {
    public static BiConsumer<Player, Component> MESSAGES = (player, text) -> System.out.println(player.getScoreboardName() + ": " + text.getString());
    private final String name;
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    public int totalExperience;
    public boolean spectator;

    protected Player(Level level, UUID id, String name) {
        super(EntityType.PLAYER, level);
        setUUID(id);
        this.name = name;
    }
    public String getScoreboardName() { return name; }
    @Override public boolean isSpectator() { return spectator; }
    @Override public Component getName() { return Component.literal(name); }
    public Abilities getAbilities() { return abilities; }
    public ItemCooldowns getCooldowns() { return cooldowns; }
    /**
     * actionBar is ignored; each message goes to MESSAGES, which prints to standard output by
     * default.
     */
    public void displayClientMessage(Component message, boolean actionBar) { MESSAGES.accept(this, message); }
    /**
     * Only the total changes; Minecraft also moves level and progress.
     */
    public void giveExperiencePoints(int points) { totalExperience = Math.max(0, totalExperience + points); }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public void setItemInHand(ItemStack stack) { setItemSlot(EquipmentSlot.MAINHAND, stack); }
    public InteractionResult interactOn(Entity target) {
        PlayerInteractEvent.EntityInteract event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(this, target, getMainHandItem()));
        if (event.isCanceled()) return event.getCancellationResult();
        // Instead of calling the target's own interaction, it only toggles sitting on the player's
        // own pet.
        if (!(target instanceof TamableAnimal pet) || !getUUID().equals(pet.getOwnerUUID())) return InteractionResult.PASS;
        pet.setOrderedToSit(!pet.isOrderedToSit());
        return InteractionResult.SUCCESS;
    }
    @Override public void tick() {
        super.tick();
        cooldowns.tick();
    }
    @Override protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("XpTotal", totalExperience);
    }
    @Override protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        totalExperience = tag.getInt("XpTotal");
    }
}
