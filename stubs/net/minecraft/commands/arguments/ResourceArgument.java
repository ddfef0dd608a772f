// Stand-in for Minecraft's ResourceArgument: written from the mod's callers, not Minecraft's code.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.*;
import com.mojang.brigadier.arguments.*;
import com.mojang.brigadier.context.*;
import com.mojang.brigadier.exceptions.*;
import net.minecraft.commands.*;
import net.minecraft.core.*;
import net.minecraft.resources.*;
import net.minecraft.world.entity.*;

public record ResourceArgument<T>(CommandBuildContext context, ResourceKey<? extends Registry<T>> key) implements ArgumentType<Holder.Reference<T>> {
    public static <T> ResourceArgument<T> resource(CommandBuildContext context, ResourceKey<? extends Registry<T>> key) { return new ResourceArgument<>(context, key); }

    public Holder.Reference<T> parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String text = reader.readUnquotedString(), kind = key.location().getPath();
        ResourceLocation id = ResourceLocation.tryParse(text);
        Registry<T> registry = context.registries().registryOrThrow(key);
        if (id != null && registry.getHolder(id).isPresent()) return registry.getHolder(id).get();
        reader.setCursor(start);
        throw reader.error("Unknown " + (kind.equals("entity_type") ? "entity" : kind.substring(kind.indexOf('/') + 1)) + ": " + text);
    }

    @SuppressWarnings("unchecked")
    public static Holder.Reference<EntityType<?>> getSummonableEntityType(CommandContext<CommandSourceStack> context, String name) {
        // Nothing checks that the type can be summoned, whereas Minecraft rejects types such as
        // players with a command error.
        return context.getArgument(name, Holder.Reference.class);
    }
}
