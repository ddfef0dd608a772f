// Stand-in for Minecraft's PlayerList: a player's data is saved on leave to <world>/playerdata and read back on join.
package net.minecraft.server.players;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import net.minecraft.core.registries.*;
import net.minecraft.nbt.*;
import net.minecraft.resources.*;
import net.minecraft.server.*;
import net.minecraft.server.level.*;
import net.minecraft.server.network.*;
import net.neoforged.neoforge.common.*;
import net.neoforged.neoforge.event.entity.player.*;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) { this.server = server; }
    /**
     * Plain JSON in <uuid>.json here, not Minecraft's compressed NBT .dat file.
     */
    private Path file(ServerPlayer player) { return server.getWorldPath().resolve("playerdata/" + player.getUUID() + ".json"); }
    public interface IO<T> { T get() throws IOException; }
    public static <T> T io(IO<T> action) {
        try { return action.get(); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    public ServerPlayer join(String name) {
        // A duplicate name throws here; Minecraft disconnects the older session.
        if (getPlayerByName(name) != null) throw new IllegalStateException(name + " is already online");
        ServerPlayer player = new ServerPlayer(server, server.overworld(), name);
        player.moveTo(0.5, server.overworld().getSharedSpawnPos().getY(), 0.5, 0, 0);
        if (Files.exists(file(player))) {
            CompoundTag data = CompoundTag.parse(io(() -> Files.readString(file(player))));
            player.setLevel(server.getLevel(ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(data.getString("Dimension")))));
            player.load(data);
            // A player saved dead rejoins at full health here; Minecraft keeps them dead on the
            // respawn screen.
            if (player.getHealth() <= 0) player.setHealth(player.getMaxHealth());
        }
        player.connection = new ServerGamePacketListenerImpl(player);
        players.add(player);
        player.serverLevel().addFreshEntity(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }
    public void leave(ServerPlayer player) {
        if (!players.contains(player)) return;
        players.remove(player);
        CompoundTag data = player.saveWithoutId(new CompoundTag());
        data.putString("Dimension", player.level().dimension().location().toString());
        io(() -> Files.writeString(Files.createDirectories(file(player).getParent()).resolve(file(player).getFileName()), data.toString()));
        player.connection = null;
        player.remove();
    }
    public ServerPlayer getPlayer(UUID id) { return players.stream().filter(p -> p.getUUID().equals(id)).findFirst().orElse(null); }
    public ServerPlayer getPlayerByName(String name) { return players.stream().filter(p -> p.getScoreboardName().equalsIgnoreCase(name)).findFirst().orElse(null); }
    public List<ServerPlayer> getPlayers() { return List.copyOf(players); }
}
