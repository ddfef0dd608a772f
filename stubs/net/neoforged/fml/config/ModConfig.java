// Stand-in for FML, written from the mod's callers.
package net.neoforged.fml.config;

import java.nio.file.*;
import net.neoforged.fml.*;
import net.neoforged.fml.event.config.*;

public class ModConfig {
    /**
     * FML also defines COMMON and CLIENT; this stub only SERVER.
     */
    public enum Type { SERVER }

    private final IConfigSpec spec;
    private final ModContainer container;
    private final String fileName;

    public ModConfig(IConfigSpec spec, ModContainer container, String fileName) { this.spec = spec; this.container = container; this.fileName = fileName; }
    public IConfigSpec getSpec() { return spec; }

    public void load(Path dir) {
        spec.load(dir.resolve(fileName));
        container.getEventBus().post(new ModConfigEvent.Loading(this));
    }

    public void unload() {
        container.getEventBus().post(new ModConfigEvent.Unloading(this));
        spec.unload();
    }
}
