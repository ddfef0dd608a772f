// Stand-in for FML, written from the mod's callers.
package net.neoforged.fml;

import java.util.*;
import net.neoforged.bus.api.*;
import net.neoforged.fml.config.*;

public class ModContainer {
    private final String modId;
    private final IEventBus modBus;
    private final List<ModConfig> configs = new ArrayList<>();

    public ModContainer(String modId, IEventBus modBus) { this.modId = modId; this.modBus = modBus; }
    public String getModId() { return modId; }
    public IEventBus getEventBus() { return modBus; }
    public List<ModConfig> getConfigs() { return configs; }
    /**
     * The type is dropped; FML keeps it in the ModConfig.
     */
    public void registerConfig(ModConfig.Type type, IConfigSpec spec, String fileName) { configs.add(new ModConfig(spec, this, fileName)); }
}
