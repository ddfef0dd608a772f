/*
 * Client-only entry point that loads area-notification and label preferences and registers the
 * client reload command and the nameplate handler. For non-player living entities with a positive
 * DP attribute, the handler first suppresses the vanilla name tag. It then shows "name | Lv. N",
 * coloured by comparing the mob's level with the player's, only when the mob is visible, within
 * the configured distance, under the crosshair and in line of sight.
 */
package com.sytetix.mobs;

import com.sytetix.leveling.SytetixLeveling;
import com.sytetix.leveling.Settings;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RenderNameTagEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.entity.PartEntity;

@Mod(value = "sytetix_progressive_mobs", dist = Dist.CLIENT)
public class MobClient {
    public MobClient() {
        AreaNotifications.Client.init();
        MobLabelSettings.load();
        NeoForge.EVENT_BUS.addListener(MobClient::names);
        NeoForge.EVENT_BUS.addListener(MobClient::commands);
    }

    private static void commands(RegisterClientCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("fpm")
                .then(Commands.literal("client")
                        .then(Commands.literal("reload").executes(context -> {
                            // The non-short-circuit & runs both loads even if the first one fails;
                            // the command reports 1 only when both succeed.
                            boolean ok = MobLabelSettings.load() & AreaNotifications.Config.load();
                            context.getSource().sendSuccess(() -> Component.literal(ok
                                    ? "Mob label preferences reloaded."
                                    : "Invalid mob label preferences; previous settings kept."), false);
                            return ok ? 1 : 0;
                        }))));
    }

    /**
     * Casts the view ray from the camera eye for the given distance, cut short at the first
     * colliding block so walls hide labels. It then picks the first pickable, non-spectator entity
     * on that segment. A hit on a multipart piece counts when its parent is the target.
     */
    private static boolean aimed(Minecraft minecraft, LivingEntity target, double distance,
            float partialTick) {
        Entity camera = minecraft.getCameraEntity();
        if (camera == null) {
            return false;
        }
        Vec3 eye = camera.getEyePosition(partialTick);
        Vec3 end = eye.add(camera.getViewVector(partialTick).scale(distance));
        BlockHitResult block = camera.level().clip(new ClipContext(eye, end,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, camera));
        if (block.getType() != HitResult.Type.MISS) {
            end = block.getLocation();
        }
        // The search box is the camera box stretched along the ray and grown by one block; the
        // last argument is the squared segment length used as the maximum pick distance.
        EntityHitResult entityHit = ProjectileUtil.getEntityHitResult(camera, eye, end,
                camera.getBoundingBox().expandTowards(end.subtract(eye)).inflate(1.0D),
                entity -> !entity.isSpectator() && entity.isPickable(), eye.distanceToSqr(end));
        return entityHit != null && (entityHit.getEntity() == target
                || entityHit.getEntity() instanceof PartEntity<?> part && part.getParent() == target);
    }

    private static void names(RenderNameTagEvent event) {
        Minecraft minecraft = Minecraft.getInstance();
        // Players and entities without a positive DP attribute return before any change, so their
        // vanilla tags render as usual.
        if (!(event.getEntity() instanceof LivingEntity target)
                || target instanceof Player
                || target.getAttribute(SytetixLeveling.DP) == null
                || target.getAttributeValue(SytetixLeveling.DP) <= 0.0D) {
            return;
        }
        MobLabelSettings settings = MobLabelSettings.INSTANCE;
        if (!Settings.INSTANCE.displayMobLevels
                || !settings.enabled) {
            return;
        }
        // Cleared before the visibility checks, so while labels are enabled a qualifying mob shows
        // no vanilla tag at all unless every check below passes.
        event.setCanRender(TriState.FALSE);
        if (minecraft.player == null
                || target.isInvisibleTo(minecraft.player)
                || !target.isAlive()
                || minecraft.options.hideGui
                || minecraft.player.distanceToSqr(target) > settings.maximumDistance * settings.maximumDistance
                || !aimed(minecraft, target, settings.maximumDistance, event.getPartialTick())
                || !minecraft.player.hasLineOfSight(target)) {
            return;
        }
        // The player's level is read from the same level attribute used for mobs, truncated to an
        // int and floored at 1 so the colour band is never built around zero.
        int playerLevel = (int) Math.max(1D, minecraft.player.getAttributeValue(SytetixLeveling.MOB_LEVEL));
        event.setContent(Component.literal(target.getName().getString()
                        + "  | Lv. " + Gameplay.mobLevel(target))
                .withStyle(style -> style.withColor(settings.color(playerLevel, Gameplay.mobLevel(target)))));
        event.setCanRender(TriState.TRUE);
    }
}
