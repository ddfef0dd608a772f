// Stand-in for Minecraft's CommandSourceStack: written from the mod's callers, not Minecraft's code.
package net.minecraft.commands;

import java.util.function.*;
import net.minecraft.network.chat.*;
import net.minecraft.server.*;
import net.minecraft.server.level.*;
import net.minecraft.world.phys.*;

public class CommandSourceStack {
    public static Consumer<String> OUTPUT = System.out::println;
    private final ServerPlayer player;
    public ServerLevel level;

    public CommandSourceStack(ServerPlayer player) { this.player = player; }
    public boolean hasPermission(int level) { return player.permissionLevel >= level; }
    /**
     * Prints the text and ignores broadcast; Minecraft also relays broadcast results to operators.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcast) { OUTPUT.accept(message.get().getString()); }
    public void sendFailure(Component message) { OUTPUT.accept(message.getString()); }
    public MinecraftServer getServer() { return getLevel().getServer(); }
    public Vec3 getPosition() { return player.position(); }
    public ServerLevel getLevel() { return level != null ? level : player.serverLevel(); }
    public ServerPlayer getEntity() { return player; }
}
