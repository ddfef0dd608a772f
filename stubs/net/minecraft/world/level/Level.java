// Stand-in for Minecraft's Level: a flat block world (stone below y 64) with entities, day time and rain.
package net.minecraft.world.level;

import java.util.*;
import java.util.function.*;
import net.minecraft.core.*;
import net.minecraft.core.registries.*;
import net.minecraft.resources.*;
import net.minecraft.server.*;
import net.minecraft.sounds.*;
import net.minecraft.world.*;
import net.minecraft.world.damagesource.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.*;
import net.minecraft.world.level.border.*;
import net.minecraft.world.level.material.*;
import net.minecraft.world.phys.*;

public class Level {
    public static final ResourceKey<Level> OVERWORLD = key("overworld"), NETHER = key("the_nether"), END = key("the_end");
    public final boolean isClientSide;
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private final WorldBorder worldBorder = new WorldBorder();
    private final DamageSources damageSources = new DamageSources();
    protected long gameTime, dayTime;
    private boolean raining;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) { this.dimension = dimension; this.isClientSide = isClientSide; }
    private static ResourceKey<Level> key(String path) { return ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace(path)); }
    public static boolean isInSpawnableBounds(BlockPos p) { return Math.abs(p.getY() + 0.5) < 2e7 && Math.abs(p.getX() + 0.5) < 3e7 && Math.abs(p.getZ() + 0.5) < 3e7; }

    public ResourceKey<Level> dimension() { return dimension; }
    public boolean isClientSide() { return isClientSide; }
    public MinecraftServer getServer() { return null; }
    public RegistryAccess registryAccess() { return RegistryAccess.INSTANCE; }
    public DamageSources damageSources() { return damageSources; }
    public long getGameTime() { return gameTime; }
    public void setDayTime(long time) { dayTime = time; }
    public boolean isDay() { return dimension.equals(OVERWORLD) && dayTime % 24000 < 13000; }
    public boolean isRaining() { return raining; }
    public void setRaining(boolean raining) { this.raining = raining; }
    public WorldBorder getWorldBorder() { return worldBorder; }
    public int getMinBuildHeight() { return -64; }
    public int getMaxBuildHeight() { return 320; }
    public BlockPos getSharedSpawnPos() { return new BlockPos(0, 64, 0); }
    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) { return new DifficultyInstance(); }
    /**
     * Everything inside the border counts as loaded here; Minecraft answers true only for loaded
     * chunks.
     */
    public boolean hasChunkAt(BlockPos pos) { return worldBorder.isWithinBounds(pos); }
    /**
     * Does nothing here; Minecraft sends the sound to nearby players.
     */
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {}

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, (pos.getY() >= getMinBuildHeight() && pos.getY() < 64 ? Blocks.STONE : Blocks.AIR).defaultBlockState());
    }
    public boolean setBlock(BlockPos pos, BlockState state) { return pos.getY() >= getMinBuildHeight() && pos.getY() < getMaxBuildHeight() && blocks.put(pos, state) != state; }
    public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }
    /**
     * Any non-air block above, glass or water included, hides the sky here; Minecraft tests full
     * sky light, which glass lets through.
     */
    public boolean canSeeSky(BlockPos pos) {
        for (int y = pos.getY() + 1; y < getMaxBuildHeight(); y++) if (!getBlockState(new BlockPos(pos.getX(), y, pos.getZ())).isAir()) return false;
        return true;
    }
    private boolean anyBlock(AABB box, Predicate<BlockState> test) {
        for (int x = (int) Math.floor(box.minX); x < box.maxX; x++)
            for (int y = (int) Math.floor(box.minY); y < box.maxY; y++)
                for (int z = (int) Math.floor(box.minZ); z < box.maxZ; z++) if (test.test(getBlockState(new BlockPos(x, y, z)))) return true;
        return false;
    }
    /**
     * Only full solid blocks collide here; Minecraft uses block shapes and also tests collidable
     * entities and the world border.
     */
    public boolean noCollision(Entity entity, AABB box) { return !anyBlock(box, BlockState::isSolid); }
    public boolean containsAnyLiquid(AABB box) { return anyBlock(box, s -> !s.getFluidState().isEmpty()); }
    /**
     * Samples the ray every 0.05 blocks rather than walking blocks exactly as Minecraft does, so a
     * ray grazing a block corner can miss it.
     */
    public BlockHitResult clip(ClipContext c) {
        Vec3 delta = c.to().subtract(c.from());
        for (int i = 0, steps = (int) Math.ceil(delta.length() / 0.05); i <= steps; i++) {
            BlockPos pos = BlockPos.containing(c.from().add(delta.scale(steps == 0 ? 0 : (double) i / steps)));
            if (getBlockState(pos).isSolid())
                return new BlockHitResult(new AABB(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1).clip(c.from(), c.to()).orElse(c.from()), false);
        }
        return new BlockHitResult(c.to(), true);
    }

    public Iterable<Entity> getAllEntities() { return entities.values().stream().filter(e -> !e.isRemoved()).toList(); }
    public Entity getEntity(UUID id) { Entity e = entities.get(id); return e == null || e.isRemoved() ? null : e; }
    public boolean addFreshEntity(Entity entity) {
        if (getEntity(entity.getUUID()) != null) return false;
        entity.setLevel(this);
        entities.put(entity.getUUID(), entity);
        return true;
    }
    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) { return getEntitiesOfClass(Entity.class, box, e -> e != except && filter.test(e)); }
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : getAllEntities()) if (type.isInstance(e) && e.getBoundingBox().intersects(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        return out;
    }
    public List<? extends Player> players() { return getEntitiesOfClass(Player.class, new AABB(-4e7, -4e7, -4e7, 4e7, 4e7, 4e7), p -> true); }
    public Player getPlayerByUUID(UUID id) { return getEntity(id) instanceof Player p ? p : null; }
}
