/*
 * Reads the leveling settings from two TOML files in the config folder and creates either one when
 * it is absent. mobs.toml is generated from the current defaults minus the location fields;
 * locations.toml comes from a fixed commented template. Each file is parsed with NightConfig,
 * converted to a JSON tree and string, and fed to Gson. Gson writes the values onto the one
 * Settings object passed in, with mobs.toml first. The generated mobs.toml takes the reverse path:
 * Settings to Gson tree to TOML config.
 */
package com.sytetix.leveling;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.neoforged.fml.loading.FMLPaths;

/** The leveling settings, split over mobs.toml (general) and locations.toml (dimension and structure rules). */
public final class SplitConfig {
    /**
     * Top-level Settings fields left out of mobs.toml. Both files are still read into the same
     * object, so such a key placed in mobs.toml is honoured. locations.toml is read second and
     * wins on a clash.
     */
    private static final Set<String> LOCATION_KEYS = Set.of("dimensions", "dimensionOrigins", "dimensionLevelMultipliers", "structures");
    /**
     * Every example line is commented out, so a freshly written locations.toml sets nothing and
     * the defaults stand.
     */
    private static final String LOCATIONS = """
            # Location rules for mob levels. A mob's level starts at 1 + distance from the origin / blocksPerLevel.
            # Keys are dimension ids. Structure selectors are a structure id or a #structure tag.

            # Distance multiplier per dimension.
            [dimensionLevelMultipliers]
            # "minecraft:the_nether" = 8.0

            # Where distance is measured from, per dimension (default: the world spawn).
            [dimensionOrigins]
            # "minecraft:the_end" = { x = 0.0, z = 0.0 }

            # Rules per dimension: enabled, minimumLevel, maximumLevel (0 = none), fixedLevel (0 = off),
            # levelMultiplier, levelOffset, blocksPerLevel (0 = the general value), dpMultiplier.
            # [dimensions."minecraft:the_nether"]
            # minimumLevel = 20
            # levelMultiplier = 1.5
            # dpMultiplier = 1.5

            # Structure rules: the highest-priority rule whose structure holds the mob applies after the dimension rule.
            # The same fields as a dimension rule, plus dimension ("*" = any), structure and priority.
            # [[structures]]
            # dimension = "minecraft:the_nether"
            # structure = "minecraft:fortress"
            # priority = 10
            # levelOffset = 10.0
            # dpMultiplier = 2.0
            """;

    public static Path mobsDirectory() {
        return FMLPaths.CONFIGDIR.get().resolve("sytetix_progressive_mobs");
    }

    /**
     * Existing files are never rewritten, so a field absent from an existing mobs.toml keeps its
     * default and is not added to the file.
     */
    public static void load(Settings defaults) throws IOException {
        Path mobs = mobsDirectory().resolve("mobs.toml");
        Path locations = mobsDirectory().resolve("locations.toml");
        Files.createDirectories(mobs.getParent());
        // Settings.load passes a brand-new Settings, so the generated file holds the field
        // initializers.
        if (!Files.exists(mobs)) Files.writeString(mobs, general(defaults));
        if (!Files.exists(locations)) Files.writeString(locations, LOCATIONS);
        // The creator hands Gson the defaults object instead of a new Settings. Each file
        // therefore overwrites only the keys it contains, and the result accumulates in defaults;
        // nested tables and lists are still built new.
        Gson gson = new GsonBuilder().registerTypeAdapter(Settings.class, (InstanceCreator<Settings>) type -> defaults).create();
        // Gson skips keys that match no field. A value of the wrong type throws, and Settings.load
        // then keeps the previous settings.
        for (Path path : List.of(mobs, locations)) gson.fromJson(toJson(new TomlParser().parse(Files.readString(path))), Settings.class);
    }

    public static String toJson(UnmodifiableConfig config) {
        return new Gson().toJson(tree(config));
    }

    /**
     * Tables become JSON objects and arrays become arrays. Numbers and booleans keep their types,
     * any other value (a string or a TOML date) becomes its toString text, and null becomes JSON
     * null.
     */
    private static JsonElement tree(Object value) {
        if (value instanceof UnmodifiableConfig config) {
            JsonObject object = new JsonObject();
            for (UnmodifiableConfig.Entry entry : config.entrySet()) object.add(entry.getKey(), tree(entry.getValue()));
            return object;
        }
        if (value instanceof Collection<?> list) {
            JsonArray array = new JsonArray();
            for (Object element : list) array.add(tree(element));
            return array;
        }
        if (value instanceof Number number) return new JsonPrimitive(number);
        if (value instanceof Boolean bool) return new JsonPrimitive(bool);
        return value == null ? JsonNull.INSTANCE : new JsonPrimitive(value.toString());
    }

    private static String general(Settings defaults) {
        CommentedConfig config = TomlFormat.newConfig(LinkedHashMap::new);
        // The LinkedHashMap-backed config keeps the keys in the order Gson emits the fields.
        for (Map.Entry<String, JsonElement> entry : new Gson().toJsonTree(defaults).getAsJsonObject().entrySet()) {
            if (LOCATION_KEYS.contains(entry.getKey())) continue;
            // A one-element path keeps a dotted key as a single key instead of splitting it into
            // nested tables.
            config.set(List.of(entry.getKey()), toml(entry.getValue(), config));
        }
        // No comments are attached to the generated entries, so this header is the file's only
        // comment.
        return "# General settings of mob levels. Dimension and structure rules are in locations.toml.\n"
                + TomlFormat.instance().createWriter().writeToString(config);
    }

    private static Object toml(JsonElement element, CommentedConfig parent) {
        if (element.isJsonObject()) {
            // Maps such as attributeRules and nested rule objects become sub-tables created by
            // their parent config.
            CommentedConfig config = parent.createSubConfig();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet())
                config.set(List.of(entry.getKey()), toml(entry.getValue(), config));
            return config;
        }
        if (element.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            // Array items are converted against the enclosing config, since a plain list cannot
            // create sub-tables itself.
            for (JsonElement item : element.getAsJsonArray()) list.add(toml(item, parent));
            return list;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        // Booleans and numbers stay typed so they are written unquoted; everything else is written
        // as a string.
        return primitive.isBoolean() ? primitive.getAsBoolean() : primitive.isNumber() ? primitive.getAsNumber() : primitive.getAsString();
    }

    private SplitConfig() {}
}
