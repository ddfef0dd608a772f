// Stand-in host's mixin agent: Mixin's global properties, kept in a map.
package host.agent;

import java.util.*;
import java.util.concurrent.*;
import org.spongepowered.asm.service.*;


public final class AgentProperties implements IGlobalPropertyService {
    private record Key(String name) implements IPropertyKey {}
    private final Map<String, Object> values = new ConcurrentHashMap<>();

    @Override public IPropertyKey resolveKey(String name) { return new Key(name); }
    @Override public void setProperty(IPropertyKey key, Object value) { values.put(((Key) key).name(), value); }
    @SuppressWarnings("unchecked")
    @Override public <T> T getProperty(IPropertyKey key) { return (T) values.get(((Key) key).name()); }
    @SuppressWarnings("unchecked")
    @Override public <T> T getProperty(IPropertyKey key, T fallback) { return (T) values.getOrDefault(((Key) key).name(), fallback); }
    @Override public String getPropertyString(IPropertyKey key, String fallback) { Object value = values.get(((Key) key).name()); return value == null ? fallback : value.toString(); }
}
