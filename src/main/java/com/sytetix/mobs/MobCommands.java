/*
 * Registers the /fmobs command tree, usable at permission level 2. set assigns a level to a living
 * entity through RewardBridge.setMob, location reports the level and DP multiplier that
 * LocationScaling resolves for a mob, and reload re-reads Settings and then refreshes mobs. Each
 * branch returns 1 on success and 0 otherwise, so callers such as execute chains can detect
 * failure.
 */
package com.sytetix.mobs;

import com.sytetix.leveling.RewardBridge;
import com.sytetix.leveling.Settings;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

@EventBusSubscriber(modid = "sytetix_progressive_mobs")
public final class MobCommands {
    @SubscribeEvent
    public static void register(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("fmobs")
                .requires(source -> source.hasPermission(2))
                .then(Commands.literal("set")
                        .then(Commands.argument("mob", EntityArgument.entity())
                                .then(Commands.argument("level",
                                                IntegerArgumentType.integer(1, 1000000))
                                        .executes(context -> {
                                            Entity entity = EntityArgument.getEntity(context, "mob");
                                            // A non-living target and a false result from setMob
                                            // both yield 0.
                                            return entity instanceof LivingEntity living
                                                    && RewardBridge.setMob.test(living,
                                                    IntegerArgumentType.getInteger(context, "level")) ? 1 : 0;
                                        }))))
                .then(Commands.literal("location")
                        .then(Commands.argument("mob", EntityArgument.entity())
                                .executes(context -> {
                                    Entity entity = EntityArgument.getEntity(context, "mob");
                                    // Only living entities can be resolved, so other targets fail
                                    // with 0 and print nothing.
                                    if (!(entity instanceof LivingEntity living)) {
                                        return 0;
                                    }
                                    LocationScaling.Result result = LocationScaling.resolve(living);
                                    context.getSource().sendSuccess(() -> Component.literal(
                                            "Location level " + result.level()
                                                    + " | DP multiplier " + result.dpMultiplier()), false);
                                    return 1;
                                })))
                .then(Commands.literal("reload").executes(context -> {
                    // On a failed load the refresh is skipped and the failure message states that
                    // the previous values remain.
                    if (!Settings.load()) {
                        context.getSource().sendFailure(Component.literal(
                                "Invalid configuration; keeping previous values."));
                        return 0;
                    }
                    // Runs only after a successful load, so mobs are refreshed against the new
                    // settings.
                    RewardBridge.refreshMobs.accept(context.getSource().getServer());
                    context.getSource().sendSuccess(() -> Component.literal(
                            "Mob settings reloaded. Saved levels preserved; location level rules apply to new mobs."),
                            false);
                    return 1;
                })));
    }
}
