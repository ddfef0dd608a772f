// Stand-in for NeoForge's ModConfigSpec, written from the mod's callers; TOML via the real night-config.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.file.*;
import com.electronwill.nightconfig.toml.*;
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.function.*;
import net.neoforged.fml.config.*;

/**
 * Reads and writes one TOML file itself through night-config; in NeoForge, FML opens the file and
 * hands it to the spec.
 */
public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;
    private CommentedFileConfig config;

    private ModConfigSpec(Builder builder) {
        values = List.copyOf(builder.values);
        values.forEach(value -> value.spec = this);
    }

    public boolean isLoaded() { return config != null; }

    public void load(Path file) {
        try { Files.createDirectories(file.toAbsolutePath().getParent()); } catch (IOException e) { throw new UncheckedIOException(e); }
        CommentedFileConfig loaded = CommentedFileConfig.builder(file, TomlFormat.instance()).sync().preserveInsertionOrder().build();
        loaded.load();
        boolean changed = false;
        for (ConfigValue<?> value : values) {
            // A missing or failing value is replaced by its default and written back, and a list
            // that lost elements to the validator is rewritten; only then is the file saved.
            Object raw = loaded.get(value.path), checked = raw == null ? null : value.check.apply(raw);
            changed |= checked == null || raw instanceof List && !raw.equals(checked);
            value.value = checked == null ? value.defaultValue : checked;
            loaded.set(value.path, value.value);
            if (value.comment != null) loaded.setComment(value.path, value.comment);
        }
        config = loaded;
        if (changed) save();
    }

    public void unload() {
        if (config != null) config.close();
        config = null;
    }

    public void save() {
        if (config == null) throw new IllegalStateException("Cannot save config before it is loaded");
        config.save();
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final List<String> path = new ArrayList<>();
        private String comment;

        public Builder comment(String... lines) { comment = String.join("\n", lines); return this; }
        public Builder pop() { path.remove(path.size() - 1); return this; }

        public Builder push(String name) { path.add(name); return this; }

        private <V, C extends ConfigValue<V>> C add(C value, String name, V defaultValue, String range, Function<Object, V> check) {
            List<String> full = new ArrayList<>(path);
            full.add(name);
            value.path = List.copyOf(full);
            value.defaultValue = defaultValue;
            value.comment = comment == null ? range : range == null ? comment : comment + "\n" + range;
            value.check = check;
            values.add(value);
            comment = null;
            return value;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(), name, defaultValue, null, raw -> raw instanceof Boolean b ? b : null);
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(), name, defaultValue, " Range: " + min + " ~ " + max, raw -> (raw instanceof Integer || raw instanceof Long)
                    && ((Number) raw).longValue() >= min && ((Number) raw).longValue() <= max ? ((Number) raw).intValue() : null);
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(), name, defaultValue, " Range: " + min + " ~ " + max, raw -> raw instanceof Number n
                    && !(raw instanceof Float) && n.doubleValue() >= min && n.doubleValue() <= max ? n.doubleValue() : null);
        }

        @SuppressWarnings("unchecked")
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String name, List<? extends T> defaultValue, Supplier<T> newElement, Predicate<Object> validator) {
            return add(new ConfigValue<>(), name, List.copyOf(defaultValue), null,
                    raw -> raw instanceof List<?> list ? (List<T>) list.stream().filter(validator).toList() : null);
        }

        public ModConfigSpec build() { return new ModConfigSpec(this); }
    }

    public static class ConfigValue<T> {
        List<String> path;
        T defaultValue;
        String comment;
        Function<Object, T> check;
        ModConfigSpec spec;
        Object value;

        @SuppressWarnings("unchecked")
        public T get() {
            if (spec == null || !spec.isLoaded()) throw new IllegalStateException("Cannot get config value before config is loaded");
            return (T) value;
        }

        public void set(T newValue) {
            if (spec == null || !spec.isLoaded()) throw new IllegalStateException("Cannot set config value before config is loaded");
            spec.config.set(path, newValue);
            value = newValue;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {}
    public static class IntValue extends ConfigValue<Integer> {}
    public static class DoubleValue extends ConfigValue<Double> {}
}
