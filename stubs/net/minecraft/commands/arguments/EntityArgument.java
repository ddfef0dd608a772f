// Stand-in for Minecraft's EntityArgument: written from the mod's callers, not Minecraft's code.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.*;
import com.mojang.brigadier.arguments.*;
import com.mojang.brigadier.context.*;
import com.mojang.brigadier.exceptions.*;
import java.util.*;
import net.minecraft.commands.*;
import net.minecraft.core.registries.*;
import net.minecraft.server.level.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.player.*;

public class EntityArgument implements ArgumentType<EntityArgument.Selector> {
    public record Selector(String text, String type) {
        public Entity resolve(CommandSourceStack source) throws CommandSyntaxException {
            Entity found = text.equals("@s") ? source.getEntity() : null;
            double best = Double.MAX_VALUE;
            if (text.matches("@[pn].*")) for (Entity e : source.getLevel().getAllEntities()) {
                double d = e.position().distanceToSqr(source.getPosition());
                if (e.isAlive() && d < best && (text.equals("@p") ? e instanceof Player
                        : type == null || BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()).toString().equals(type))) { found = e; best = d; }
            }
            else if (!text.startsWith("@")) try {
                for (ServerLevel level : source.getServer().getAllLevels()) if (found == null) found = level.getEntity(UUID.fromString(text));
            } catch (IllegalArgumentException ignored) { found = source.getServer().getPlayerList().getPlayerByName(text); }
            if (found == null) throw new CommandSyntaxException("No entity was found");
            return found;
        }
    }

    public static EntityArgument entity() { return new EntityArgument(); }

    public static Entity getEntity(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, Selector.class).resolve(context.getSource());
    }

    public Selector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String text = reader.readUnquotedString(), type = text.matches("@n\\[type=.+]") ? text.substring(8, text.length() - 1) : null;
        if (type != null && !type.contains(":")) type = "minecraft:" + type;
        // Only @s, @p, @n and @n[type=...] pass, besides UUIDs and names; Minecraft's @a, @e and
        // @r and other selector arguments are rejected here as unknown.
        String error = text.isEmpty() ? "Expected an entity" : text.matches("@(?![spn]$).*") && type == null ? "Unknown selector " + text
                : type != null && EntityType.byString(type).isEmpty() ? "Unknown entity: " + type : null;
        if (error == null) return new Selector(text, type);
        reader.setCursor(start);
        throw reader.error(error);
    }
}
