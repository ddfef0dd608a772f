/*
 * Builds the operator-only /fpm command tree and registers it when commands are registered. The
 * summon, level and info branches accept only mobs that Gameplay.eligible allows; location accepts
 * any living entity, and reload re-reads the settings. Level writes, both from the level
 * subcommands and from summon, go through RewardBridge.setMob. Every branch reports errors through
 * the shared fail helper, which returns 0, and reports success with a return of 1. Level changes
 * and summons are broadcast to operators, while info and location replies go only to the sender.
 */
package com.sytetix.mobs;

import com.sytetix.leveling.SytetixLeveling;
import com.sytetix.leveling.LevelingAPI;
import com.sytetix.leveling.RewardBridge;
import com.sytetix.leveling.Settings;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceArgument;
import net.minecraft.commands.arguments.coordinates.Vec3Argument;
import net.minecraft.commands.synchronization.SuggestionProviders;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/** Operator controls for mob level and diagnostics. */
@EventBusSubscriber(modid = "sytetix_progressive_mobs")
public final class ProgressiveMobCommands {
    @SubscribeEvent
    public static void register(RegisterCommandsEvent event) {
        // Permission level 2 is checked once on the root node, so it gates every subcommand below
        // it.
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("fpm").requires(
                stack -> stack.hasPermission(2));
        // The level argument accepts 1 to 1,000,000; any further clamp comes from the setter, and
        // the reply shows the level that was actually stored. When pos is omitted, the mob spawns
        // at the command source's own position.
        root.then(Commands.literal("summon").then(Commands.argument("entity",
                        ResourceArgument.resource(event.getBuildContext(), Registries.ENTITY_TYPE))
                .suggests(SuggestionProviders.SUMMONABLE_ENTITIES)
                .then(Commands.argument("level", IntegerArgumentType.integer(1, 1_000_000))
                        .executes(context -> summon(context, context.getSource().getPosition()))
                        .then(Commands.argument("pos", Vec3Argument.vec3())
                                .executes(context -> summon(context,
                                        Vec3Argument.getVec3(context, "pos")))))));

        var level = Commands.literal("level");
        // All three operations share one executor, and the lambda tells them apart by the captured
        // operation string.
        for (String operation : new String[] { "add", "remove", "set" }) {
            // The minimum amount is 1 for set, so a level of 0 is rejected, and 0 for add and
            // remove, where 0 is simply a no-op.
            level.then(Commands.literal(operation).then(Commands.argument("mob", EntityArgument.entity())
                    .then(Commands.argument("amount", IntegerArgumentType.integer(operation.equals("set") ? 1 : 0, 1_000_000))
                            .executes(context -> {
                                if (!(EntityArgument.getEntity(context, "mob") instanceof LivingEntity mob)
                                        || !Gameplay.eligible(mob)) {
                                    return fail(context, "Select an eligible mob.");
                                }
                                // The mob is initialized before its current level is read, so add
                                // and remove build on its initialized level.
                                Gameplay.initialize(mob);
                                int amount = IntegerArgumentType.getInteger(context, "amount");
                                // Example: at level 10, "remove 15" computes -5. The setter
                                // installed in ProgressiveMobs clamps this to at least 1.
                                int next = operation.equals("set") ? amount
                                        : Gameplay.mobLevel(mob) + (operation.equals("remove") ? -amount : amount);
                                // The setter's boolean result is not checked here.
                                RewardBridge.setMob.test(mob, next);
                                context.getSource().sendSuccess(() -> Component.literal(
                                        mob.getName().getString() + ": level " + Gameplay.mobLevel(mob)), true);
                                return 1;
                            }))));
        }
        root.then(level);
        root.then(Commands.literal("info").then(Commands.argument("mob", EntityArgument.entity()).executes(context -> {
            if (!(EntityArgument.getEntity(context, "mob") instanceof LivingEntity mob)
                    || !Gameplay.eligible(mob)) return fail(context, "Select an eligible mob.");
            Gameplay.initialize(mob);
            StringBuilder text = new StringBuilder(Gameplay.entityId(mob)
                    + " | level " + Gameplay.mobLevel(mob)
                    + " | HP " + mob.getHealth() + "/" + mob.getMaxHealth()
                    + " | DP " + LevelingAPI.defeatPoints(mob)
                    + " | boss " + Gameplay.boss(mob)
                    + " | cap " + mob.getAttributeValue(SytetixLeveling.DAMAGE_CAP));
            // Goes through the whole attribute registry and lists only the attributes this mob
            // actually has.
            for (var holder : BuiltInRegistries.ATTRIBUTE.holders().toList()) {
                if (mob.getAttribute(holder) != null) {
                    text.append("\n").append(BuiltInRegistries.ATTRIBUTE.getKey(holder.value()))
                            .append(": ").append(mob.getAttributeValue(holder));
                }
            }
            // The false flag keeps this diagnostic dump from being broadcast to other operators.
            context.getSource().sendSuccess(() -> Component.literal(text.toString()), false);
            return 1;
        })));
        root.then(Commands.literal("location").then(Commands.argument("mob", EntityArgument.entity())
                .executes(context -> {
                    // Unlike info, this branch only needs a living entity, so it also explains the
                    // scaling for mobs that are not eligible.
                    if (!(EntityArgument.getEntity(context, "mob") instanceof LivingEntity mob)) {
                        return fail(context, "Select a living mob.");
                    }
                    var resolved = LocationScaling.resolve(mob);
                    context.getSource().sendSuccess(() -> Component.literal(
                            LocationScaling.describe(mob)
                                    + " | location level " + resolved.level()
                                    + " | DP x" + resolved.dpMultiplier()
                                    + " | saved mob level " + Gameplay.mobLevel(mob)), false);
                    return 1;
                })));
        root.then(Commands.literal("reload").executes(context -> {
            // When load returns false, the settings already in memory stay in effect.
            if (!Settings.load()) {
                return fail(context, "Invalid configuration; previous values kept.");
            }
            // Re-initializes every loaded non-player living entity so the reloaded settings take
            // effect.
            RewardBridge.refreshMobs.accept(context.getSource().getServer());
            context.getSource().sendSuccess(() -> Component.literal("Mob settings reloaded; saved levels preserved."),
                    true);
            return 1;
        }));
        event.getDispatcher().register(root);
    }

    /**
     * Validates the position, creates the mob, sets its level and restores full health, and only
     * then adds it to the world.
     */
    private static int summon(CommandContext<CommandSourceStack> context, Vec3 position)
            throws CommandSyntaxException {
        ServerLevel level = context.getSource().getLevel();
        EntityType<?> type = ResourceArgument.getSummonableEntityType(context, "entity").value();
        // Bounds and chunk loading are checked before the entity is created, so an invalid
        // position costs nothing.
        if (!Level.isInSpawnableBounds(BlockPos.containing(position))
                || !level.hasChunkAt(BlockPos.containing(position))) {
            return fail(context, "Position must be in a loaded chunk inside world bounds.");
        }
        if (!(type.create(level) instanceof Mob mob) || !Gameplay.eligible(mob)) {
            return fail(context, "Entity must be an eligible mob; passive scaling is configurable.");
        }
        // The mob is placed first so that finalizeSpawn reads the local difficulty at the target
        // position.
        mob.moveTo(position.x, position.y, position.z, 0, 0);
        mob.finalizeSpawn(level, level.getCurrentDifficultyAt(mob.blockPosition()), MobSpawnType.COMMAND, null);
        Gameplay.initialize(mob);
        RewardBridge.setMob.test(mob, IntegerArgumentType.getInteger(context, "level"));
        // Scaling in the previous step can change maximum health, so health is refilled
        // afterwards.
        mob.setHealth(mob.getMaxHealth());
        // Uses the passenger-aware add, so any riders attached during finalizeSpawn are spawned
        // too.
        if (!level.tryAddFreshEntityWithPassengers(mob)) return fail(context, "Mob could not be spawned.");
        context.getSource().sendSuccess(() -> Component.literal("Summoned " + Gameplay.entityId(mob)
                + " at " + position + " | level " + Gameplay.mobLevel(mob)), true);
        return 1;
    }

    /**
     * Returning 0 makes Brigadier treat the command as unsuccessful.
     */
    private static int fail(CommandContext<CommandSourceStack> context, String message) {
        context.getSource().sendFailure(Component.literal(message));
        return 0;
    }
}
