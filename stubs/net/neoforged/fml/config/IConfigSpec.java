// Stand-in for FML, written from the mod's callers.
package net.neoforged.fml.config;

public interface IConfigSpec {
    void load(java.nio.file.Path file);
    void unload();
}
