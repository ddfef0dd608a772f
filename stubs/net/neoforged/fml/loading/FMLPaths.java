// Stand-in for FML, written from the mod's callers.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    public Path get() {
        // The base here is fml.gameDir or the working directory, while FML uses the game directory
        // it was launched with.
        return Path.of(System.getProperty("fml.gameDir", ".")).toAbsolutePath().normalize().resolve("config");
    }
}
