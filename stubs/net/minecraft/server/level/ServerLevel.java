// Stand-in for Minecraft's ServerLevel.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.*;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.*;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public class ServerLevel extends Level {
  private final MinecraftServer server;
  private final DimensionDataStorage dataStorage;
  private final StructureManager structureManager = new StructureManager();

  public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path dataDir) {
    super(dimension, false);
    this.server = server;
    dataStorage = new DimensionDataStorage(dataDir);
  }
  @Override public MinecraftServer getServer() { return server; }
  public DimensionDataStorage getDataStorage() { return dataStorage; }
  public StructureManager structureManager() { return structureManager; }
  public int sendParticles(SimpleParticleType type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) { return 0; }
  @Override public boolean addFreshEntity(Entity entity) {
    return getEntity(entity.getUUID()) == null && !NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled() && super.addFreshEntity(entity);
  }
  public boolean tryAddFreshEntityWithPassengers(Entity entity) { return addFreshEntity(entity); }
  public void placeStructure(ResourceLocation id, BlockPos origin) { structureManager.starts.add(new StructureStart(Objects.requireNonNull(BuiltInRegistries.STRUCTURE.get(id), id.toString()), origin)); }

  public void tick() {
    gameTime++;
    dayTime++;
    for (Entity entity : List.copyOf(entities.values())) {
      if (entity.isRemoved()) continue;
      entity.tick();
      NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
    }
    entities.values().removeIf(Entity::isRemoved);
  }
}
