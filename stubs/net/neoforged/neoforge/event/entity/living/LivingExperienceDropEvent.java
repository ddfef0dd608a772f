// Stand-in for NeoForge's LivingExperienceDropEvent.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.*;
import net.minecraft.world.entity.player.*;
import net.neoforged.bus.api.*;

public class LivingExperienceDropEvent extends LivingEvent implements ICancellableEvent {
    private final Player attackingPlayer;
    private int droppedExperience;
    public LivingExperienceDropEvent(LivingEntity entity, Player attackingPlayer, int experience) { super(entity); this.attackingPlayer = attackingPlayer; droppedExperience = experience; }
    public Player getAttackingPlayer() { return attackingPlayer; }
    public int getDroppedExperience() { return droppedExperience; }
    public void setDroppedExperience(int experience) { droppedExperience = experience; }
}
