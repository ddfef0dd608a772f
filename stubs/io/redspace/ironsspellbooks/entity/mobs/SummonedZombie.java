// Stand-in for Iron's Spellbooks' SummonedZombie.
package io.redspace.ironsspellbooks.entity.mobs;

import net.minecraft.world.entity.*;
import net.minecraft.world.entity.monster.*;
import net.minecraft.world.level.*;

public class SummonedZombie extends Monster implements IMagicSummon {
    private Entity summoner;

    public SummonedZombie(EntityType<? extends SummonedZombie> type, Level level) { super(type, level); }
    public void setSummoner(Entity summoner) { this.summoner = summoner; }
    @Override public Entity getSummoner() { return summoner; }
}
