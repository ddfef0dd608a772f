// Stand-in for Minecraft's MinecraftServer.
package net.minecraft.server;

import java.nio.file.*;
import java.util.*;
import net.minecraft.resources.*;
import net.minecraft.server.level.*;
import net.minecraft.server.players.*;
import net.minecraft.world.level.*;
import net.neoforged.neoforge.common.*;
import net.neoforged.neoforge.event.server.*;
import net.neoforged.neoforge.event.tick.*;

public class MinecraftServer {
    private final Path worldDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);

    public MinecraftServer(Path worldDir) { this.worldDir = worldDir; }
    public Path getWorldPath() { return worldDir; }
    public PlayerList getPlayerList() { return playerList; }
    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }
    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }

    public void start() {
        // Nether and end data go under dimensions/minecraft/<path>/data here, whereas Minecraft
        // stores them in DIM-1 and DIM1.
        for (ResourceKey<Level> key : List.of(Level.OVERWORLD, Level.NETHER, Level.END))
            levels.put(key, new ServerLevel(this, key, worldDir.resolve(key == Level.OVERWORLD ? "data" : "dimensions/minecraft/" + key.location().getPath() + "/data")));
    }
    public void tick() {
        for (ServerLevel level : levels.values()) level.tick();
        for (ServerPlayer player : playerList.getPlayers()) NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post());
    }
    public void stop() {
        for (ServerPlayer player : playerList.getPlayers()) playerList.leave(player);
        for (ServerLevel level : levels.values()) level.getDataStorage().save();
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent());
    }
}
