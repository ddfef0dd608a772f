// Stand-in for Minecraft's DimensionDataStorage: each SavedData is JSON text in <dir>/<name>.json.
package net.minecraft.world.level.storage;

import java.nio.file.*;
import java.util.*;
import net.minecraft.core.*;
import net.minecraft.nbt.*;
import net.minecraft.server.players.*;
import net.minecraft.world.level.saveddata.*;

public class DimensionDataStorage {
    private final Path dir;
    private final Map<String, SavedData> cache = new HashMap<>();
    public DimensionDataStorage(Path dir) { this.dir = dir; }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        Path file = dir.resolve(name + ".json");
        return (T) cache.computeIfAbsent(name, n -> Files.exists(file) ? factory.deserializer().apply(CompoundTag.parse(PlayerList.io(() -> Files.readString(file))), RegistryAccess.INSTANCE) : factory.constructor().get());
    }
    public void save() {
        cache.forEach((name, data) -> {
            if (data.isDirty()) PlayerList.io(() -> Files.writeString(Files.createDirectories(dir).resolve(name + ".json"), data.save(new CompoundTag(), RegistryAccess.INSTANCE).toString()));
            data.setDirty(false);
        });
    }
}
