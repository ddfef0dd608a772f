// Stand-in for FML, written from the mod's callers.
package net.neoforged.fml.event.config;

import net.neoforged.bus.api.*;
import net.neoforged.fml.config.*;

/**
 * FML also has Reloading, posted on file change.
 */
public class ModConfigEvent extends Event {
    private final ModConfig config;

    ModConfigEvent(ModConfig config) { this.config = config; }
    public ModConfig getConfig() { return config; }

    public static class Loading extends ModConfigEvent { public Loading(ModConfig config) { super(config); } }
    public static class Unloading extends ModConfigEvent { public Unloading(ModConfig config) { super(config); } }
}
