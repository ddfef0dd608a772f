// Stand-in for FML, written from the mod's callers.
package net.neoforged.fml;

import java.util.*;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    /**
     * Starts empty here; FML's holds every loaded mod.
     */
    public static ModList get() { return INSTANCE; }
    public void add(ModContainer container) { mods.put(container.getModId(), container); }
    public Optional<ModContainer> getModContainerById(String modId) { return Optional.ofNullable(mods.get(modId)); }
}
