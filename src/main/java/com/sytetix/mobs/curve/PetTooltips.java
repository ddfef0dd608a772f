/*
 * On the client, adds an aqua line to the tooltip of any item in the matched namespace whose path
 * ends in ascension_crystal, noting that it can also raise a tamed pet's level.
 */
package com.sytetix.mobs.curve;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

@EventBusSubscriber(modid = "sytetix_progressive_mobs", value = Dist.CLIENT)
public final class PetTooltips {
    @SubscribeEvent public static void crystal(ItemTooltipEvent event) {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(event.getItemStack().getItem());
        // The suffix match means any item path ending in ascension_crystal in that namespace gets
        // the line.
        if (id.getNamespace().equals("sytetix_progressive_player") && id.getPath().endsWith("ascension_crystal"))
            event.getToolTip().add(Component.literal("Can also be used on your tamed pets to increase their level.")
                    .withStyle(ChatFormatting.AQUA));
    }
    private PetTooltips() {}
}
