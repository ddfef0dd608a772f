// Stand-in host: boots the mod like NeoForge's loader would and reads console commands.
package host;

import static net.minecraft.commands.Commands.*;
import com.electronwill.nightconfig.core.*;
import com.electronwill.nightconfig.toml.*;
import com.mojang.brigadier.*;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.*;
import com.mojang.brigadier.builder.*;
import com.mojang.brigadier.context.*;
import com.mojang.brigadier.exceptions.*;
import io.redspace.ironsspellbooks.entity.mobs.*;
import java.io.*;
import java.lang.reflect.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;
import net.minecraft.client.*;
import net.minecraft.commands.*;
import net.minecraft.commands.arguments.*;
import net.minecraft.commands.arguments.coordinates.*;
import net.minecraft.core.*;
import net.minecraft.core.registries.*;
import net.minecraft.nbt.*;
import net.minecraft.network.chat.*;
import net.minecraft.resources.*;
import net.minecraft.server.*;
import net.minecraft.server.level.*;
import net.minecraft.world.damagesource.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.item.*;
import net.minecraft.world.phys.*;
import net.neoforged.api.distmarker.*;
import net.neoforged.bus.api.*;
import net.neoforged.fml.*;
import net.neoforged.fml.common.*;
import net.neoforged.fml.config.*;
import net.neoforged.neoforge.client.event.*;
import net.neoforged.neoforge.common.*;
import net.neoforged.neoforge.event.*;
import net.neoforged.neoforge.event.entity.*;
import net.neoforged.neoforge.network.*;
import net.neoforged.neoforge.network.event.*;


public final class Server {
    private static final List<ModContainer> MODS = new ArrayList<>();
    public final MinecraftServer server;
    public final ServerPlayer dev;
    private final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>(), client = new CommandDispatcher<>();
    private final StringBuilder out = new StringBuilder();
    private Map<String, ArgumentType<?>> types;

    public static synchronized Server boot(Path runDir) throws Exception {
        Files.createDirectories(runDir);
        System.setProperty("fml.gameDir", runDir.toAbsolutePath().toString());
        if (MODS.isEmpty()) loadMods();
        return new Server(runDir.resolve("world"));
    }

    private static void loadMods() throws Exception {
        List<Class<?>> classes = new ArrayList<>();
        for (URL url : Collections.list(ClassLoader.getSystemResources("META-INF/neoforge.mods.toml"))) {
            try (Reader reader = new InputStreamReader(url.openStream())) {
                for (Config mod : new TomlParser().parse(reader).<List<Config>>get("mods")) MODS.add(new ModContainer(mod.get("modId"), BusBuilder.builder().build()));
            }
            Path root = Path.of(url.toURI()).getParent().getParent();
            // Classes in any .mixin. package are never loaded here, so no mixins take effect,
            // whereas NeoForge applies them to game classes.
            try (Stream<Path> files = Files.walk(root.resolve("com/sytetix"))) {
                for (String name : files.map(f -> root.relativize(f).toString().replace('/', '.')).sorted().toList())
                    if (name.endsWith(".class") && !name.contains(".mixin.")) classes.add(Class.forName(name.substring(0, name.length() - 6), false, Server.class.getClassLoader()));
            }
        }
        MODS.forEach(ModList.get()::add);
        // Constructs @Mod classes of every dist, those including DEDICATED_SERVER first. NeoForge
        // skips a class whose dist does not match the running side.
        for (ModContainer mod : MODS)
            for (Class<?> type : classes.stream().filter(c -> c.isAnnotationPresent(Mod.class) && c.getAnnotation(Mod.class).value().equals(mod.getModId()))
                    .sorted(Comparator.comparing(c -> !List.of(c.getAnnotation(Mod.class).dist()).contains(Dist.DEDICATED_SERVER))).toList()) {
                Constructor<?> constructor = type.getDeclaredConstructors()[0];
                // Every constructor parameter receives the mod's event bus. NeoForge instead
                // injects by parameter type, such as IEventBus, ModContainer or Dist.
                constructor.newInstance(Stream.of(constructor.getParameterTypes()).map(p -> mod.getEventBus()).toArray());
            }
        // Every @EventBusSubscriber class goes on the game bus, ignoring the annotation's bus and
        // dist values, which NeoForge honours.
        for (Class<?> type : classes) if (type.isAnnotationPresent(EventBusSubscriber.class)) NeoForge.EVENT_BUS.register(type);
        // Only these two events reach the mod buses, far fewer than NeoForge's startup sequence,
        // which also includes setup events such as FMLCommonSetupEvent.
        for (Event event : List.of(new EntityAttributeModificationEvent(), new RegisterPayloadHandlersEvent())) MODS.forEach(mod -> mod.getEventBus().post(event));
    }

    private static void configs(Path loadFrom) {
        for (ModContainer mod : MODS)
            for (ModConfig config : mod.getConfigs()) if (loadFrom != null) config.load(loadFrom); else config.unload();
    }

    private Server(Path world) throws Exception {
        CommandSourceStack.OUTPUT = text -> out.append(text).append('\n');
        Player.MESSAGES = this::shown;
        configs(world.resolve("serverconfig"));
        server = new MinecraftServer(world);
        server.start();
        CommandBuildContext context = new CommandBuildContext(server.overworld().registryAccess());
        hostCommands(context);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands, context));
        NeoForge.EVENT_BUS.post(new RegisterClientCommandsEvent(client));
        dev = server.getPlayerList().join("Dev");
        dev.permissionLevel = 4;
        Minecraft.getInstance().watch(dev);
        PacketDistributor.CLIENT = player -> player == dev;
    }

    private void shown(Player player, Component message) {
        if (player == dev) out.append(message.getString()).append('\n');
    }

    public String run(String line) { return run(line, dev); }

    public synchronized String run(String line, ServerPlayer as) {
        String command = line.strip().replaceFirst("^/", "");
        CommandSourceStack source = new CommandSourceStack(as);
        try {
            // Only the form execute in <dimension> run <command> is understood: it swaps the
            // source's level and runs the rest. Vanilla execute has many more subcommands.
            if (command.matches("execute in \\S+ run .+")) {
                String[] words = command.split(" +", 5);
                if ((source.level = server.getLevel(ResourceKey.create(Registries.DIMENSION, ResourceLocation.tryParse(words[2])))) == null) throw error("Unknown dimension: " + words[2]);
                command = words[4];
            }
            // A line goes to the client dispatcher only when its words, all literals, spell a
            // complete client command; client commands taking arguments fall through to the server
            // dispatcher.
            if (!command.isEmpty()) (known(client.getRoot(), command.split(" +"), 0) ? client : commands).execute(command, source);
        } catch (CommandSyntaxException e) {
            out.append(e.getMessage()).append('\n');
            if (e.getInput() != null) out.append(e.getCursor() > 10 ? "..." : "").append(e.getInput().substring(Math.max(0, e.getCursor() - 10))).append("<--[HERE]\n");
        } catch (RuntimeException e) {
            e.printStackTrace();
            out.append("An unexpected error occurred trying to execute that command: ").append(e).append('\n');
        }
        String printed = out.toString();
        out.setLength(0);
        return printed;
    }

    private static boolean known(ArgumentBuilder<?, ?> node, String[] words, int at) {
        return at == words.length ? node.getCommand() != null : node.getChildren().stream()
                .anyMatch(c -> c instanceof LiteralArgumentBuilder<?> l && l.getLiteral().equals(words[at]) && known(c, words, at + 1));
    }

    public void stop() {
        server.stop();
        configs(null);
    }

    public static void main(String[] args) throws Exception {
        Server host = boot(Path.of(args.length > 0 ? args[0] : "run"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = ""; line != null; line = in.readLine()) System.out.print(host.run(line));
        host.stop();
        System.out.print(host.run(""));
    }

    private interface Run { Object run(CommandContext<CommandSourceStack> c) throws CommandSyntaxException; }

    private interface Arg<T> { T get() throws CommandSyntaxException; }

    private static <T> T opt(Arg<T> argument, T absent) throws CommandSyntaxException {
        try { return argument.get(); } catch (IllegalArgumentException e) { return absent; }
    }

    private static Entity target(CommandContext<CommandSourceStack> c) throws CommandSyntaxException { return EntityArgument.getEntity(c, "target"); }

    private static String name(Entity entity) { return entity.getName().getString(); }

    private static CommandSyntaxException error(String message) { return new CommandSyntaxException(message); }

    private static void expect(StringReader reader, char c) throws CommandSyntaxException {
        if (!reader.canRead() || reader.peek() != c) throw reader.error("Expected '" + c + "'");
        reader.skip();
    }

    private static boolean quoted(StringReader reader) { return reader.canRead() && (reader.peek() == '"' || reader.peek() == '\''); }

    private static String text(StringReader reader, String kind) throws CommandSyntaxException {
        StringBuilder text = new StringBuilder();
        if (quoted(reader)) {
            char quote = reader.read();
            while (true) {
                if (!reader.canRead()) throw reader.error("Unclosed quoted string");
                char c = reader.read();
                if (c == quote) return text.toString();
                text.append(c == '\\' && reader.canRead() ? reader.read() : c);
            }
        }
        while (reader.canRead() && (Character.isLetterOrDigit(reader.peek()) || "_-.+".indexOf(reader.peek()) >= 0)) text.append(reader.read());
        if (text.isEmpty()) throw reader.error("Expected " + kind);
        return text.toString();
    }

    private static CompoundTag compound(StringReader reader) throws CommandSyntaxException {
        CompoundTag tag = new CompoundTag();
        expect(reader, '{');
        while (reader.canRead() && reader.peek() != '}') {
            String key = text(reader, "key");
            expect(reader, ':');
            boolean quoted = quoted(reader);
            if (reader.canRead() && reader.peek() == '{') tag.put(key, compound(reader));
            else value(tag, key, text(reader, "value"), quoted);
            if (!reader.canRead() || reader.peek() != ',') break;
            reader.skip();
        }
        expect(reader, '}');
        return tag;
    }

    private static void value(CompoundTag tag, String key, String value, boolean quoted) {
        try {
            if (quoted) tag.putString(key, value);
            else if (value.matches("[-+]?(0|[1-9]\\d*)[bBsS]?")) tag.putInt(key, Integer.parseInt(value.replaceFirst("[bBsS]$", "")));
            else if (value.matches("[-+]?(0|[1-9]\\d*)[lL]")) tag.putLong(key, Long.parseLong(value.substring(0, value.length() - 1)));
            else if (value.matches("[-+]?(\\d+\\.?|\\d*\\.\\d+)[fFdD]|[-+]?(\\d+\\.|\\d*\\.\\d+)")) tag.putDouble(key, Double.parseDouble(value));
            else tag.putString(key, value);
        } catch (NumberFormatException e) {
            tag.putString(key, value);
        }
    }

    private void command(String usage, Run run) {
        String[] words = usage.split(" ");
        ArgumentBuilder<CommandSourceStack, ?> root = null, node = null;
        for (int i = 0; i < words.length; i++) {
            String word = words[i].replaceAll("[\\[\\]]", "");
            ArgumentBuilder<CommandSourceStack, ?> next = types.containsKey(word) ? argument(word.replaceAll("[<>]", ""), types.get(word)) : literal(word);
            if (i == words.length - 1 || words[i + 1].startsWith("[")) next.executes(c -> {
                String text = String.valueOf(run.run(c));
                if (!text.isEmpty()) c.getSource().sendSuccess(() -> Component.literal(text), false);
                return 1;
            });
            if (node == null) root = next; else node.then(next);
            node = next;
        }
        commands.register((LiteralArgumentBuilder<CommandSourceStack>) root);
    }

    private void hostCommands(CommandBuildContext context) {
        ArgumentType<String> word = reader -> reader.readUnquotedString();
        ArgumentType<Item> item = reader -> {
            String id = reader.readUnquotedString();
            return BuiltInRegistries.ITEM.getOptional(ResourceLocation.tryParse(id)).orElseThrow(() -> error("Unknown item: " + id));
        };
        types = Map.of("<target>", EntityArgument.entity(), "<by>", EntityArgument.entity(), "<pos>", Vec3Argument.vec3(),
                "<amount>", (ArgumentType<Float>) reader -> (float) reader.readDouble(), "<n>", IntegerArgumentType.integer(1, 1_000_000), "<name>", word,
                "<item>", item, "<entity>", ResourceArgument.resource(context, Registries.ENTITY_TYPE), "<id>", ResourceArgument.resource(context, Registries.STRUCTURE),
                "<nbt>", (ArgumentType<CompoundTag>) Server::compound);
        command("summon <entity> [<pos>] [<nbt>]", c -> {
            ServerLevel level = c.getSource().getLevel();
            Vec3 at = opt(() -> Vec3Argument.getVec3(c, "pos"), c.getSource().getPosition());
            CompoundTag nbt = opt(() -> c.getArgument("nbt", CompoundTag.class), null);
            Entity entity = ResourceArgument.getSummonableEntityType(c, "entity").value().create(level);
            if (entity == null) throw error("Unable to summon entity");
            if (nbt != null) entity.load(nbt);
            entity.moveTo(at.x, at.y, at.z, 0, 0);
            if (entity instanceof SummonedZombie summon) summon.setSummoner(c.getSource().getEntity());
            if (nbt == null && entity instanceof Mob mob) mob.finalizeSpawn(level, level.getCurrentDifficultyAt(mob.blockPosition()), MobSpawnType.COMMAND, null);
            if (!level.addFreshEntity(entity)) throw error("Unable to summon entity");
            return "Summoned new " + name(entity);
        });
        // Unlike vanilla damage, which takes an optional damage type before by, this form has no
        // damage type. The source follows the attacker: player attack, mob attack, or generic when
        // there is none.
        command("damage <target> <amount> [by <by>]", c -> {
            float amount = c.getArgument("amount", Float.class);
            Entity by = opt(() -> EntityArgument.getEntity(c, "by"), null);
            DamageSources sources = c.getSource().getLevel().damageSources();
            if (!(target(c) instanceof LivingEntity target) || !target.hurt(by instanceof Player p ? sources.playerAttack(p)
                    : by instanceof LivingEntity l ? sources.mobAttack(l) : sources.generic(), amount)) throw error(name(target(c)) + " took no damage");
            return "Applied " + amount + " damage to " + name(target);
        });
        command("kill <target>", c -> {
            Entity target = target(c);
            target.kill();
            return "Killed " + name(target);
        });
        command("tp <target> <pos>", c -> {
            Vec3 to = Vec3Argument.getVec3(c, "pos");
            Entity target = target(c);
            target.teleportTo(to.x, to.y, to.z);
            return "Teleported " + name(target) + " to " + to;
        });
        for (String time : new String[] { "day", "night" }) command("time set " + time, c -> {
            server.getAllLevels().forEach(level -> level.setDayTime(time.equals("day") ? 1000 : 13000));
            return "Set the time to " + time;
        });
        for (String weather : new String[] { "clear", "rain" }) command("weather " + weather, c -> {
            server.getAllLevels().forEach(level -> level.setRaining(weather.equals("rain")));
            return "Set the weather to " + weather;
        });
        command("tick step [<n>]", c -> {
            int ticks = opt(() -> IntegerArgumentType.getInteger(c, "n"), 1);
            for (int i = 0; i < ticks; i++) {
                server.tick();
                Minecraft.getInstance().tick();
            }
            return "Stepped " + ticks + " tick(s)";
        });
        command("place structure <id> [<pos>]", c -> {
            Vec3 at = opt(() -> Vec3Argument.getVec3(c, "pos"), c.getSource().getPosition());
            ResourceLocation id = c.getArgument("id", Holder.Reference.class).key().location();
            c.getSource().getLevel().placeStructure(id, BlockPos.containing(at));
            return "Placed structure " + id + " at " + at;
        });
        // Vanilla prints the entity's full NBT; this prints only health, attribute values, player
        // xp, position and persistent data.
        command("data get entity <target>", c -> {
            StringBuilder text = new StringBuilder(name(target(c)) + " has the following entity data:");
            if (target(c) instanceof LivingEntity living) {
                text.append("\nhealth ").append(living.getHealth()).append('/').append(living.getMaxHealth());
                for (var holder : BuiltInRegistries.ATTRIBUTE.holders().toList())
                    if (living.getAttribute(holder) != null) text.append('\n').append(holder.key().location()).append('=').append(living.getAttributeValue(holder));
            }
            if (target(c) instanceof Player player) text.append("\nxp ").append(player.totalExperience);
            text.append("\npos ").append(target(c).position());
            return text.append("\npersistent ").append(target(c).getPersistentData());
        });
        command("join <name>", c -> {
            if (server.getPlayerList().getPlayerByName(c.getArgument("name", String.class)) != null) throw error("That player is already online");
            return name(server.getPlayerList().join(c.getArgument("name", String.class))) + " joined the game";
        });
        command("leave <name>", c -> {
            ServerPlayer player = Optional.ofNullable(server.getPlayerList().getPlayerByName(c.getArgument("name", String.class))).orElseThrow(() -> error("No player was found"));
            server.getPlayerList().leave(player);
            return name(player) + " left the game";
        });
        command("tame <target>", c -> {
            if (!(target(c) instanceof TamableAnimal animal)) throw error(name(target(c)) + " cannot be tamed");
            animal.tame(dev);
            return name(dev) + " tamed " + name(animal);
        });
        command("use <item> <target>", c -> {
            ItemStack stack = dev.getMainHandItem();
            if (stack.isEmpty() || stack.getItem() != c.getArgument("item", Item.class)) dev.setItemInHand(stack = new ItemStack(c.getArgument("item", Item.class), 1));
            return name(dev) + " used " + BuiltInRegistries.ITEM.getKey(stack.getItem()) + " on " + name(target(c)) + ": " + dev.interactOn(target(c)) + ", " + stack.getCount() + " left";
        });
        command("tooltip <item>", c ->
                String.join("\n", Minecraft.getInstance().tooltip(new ItemStack(c.getArgument("item", Item.class), 1)).stream().map(Component::getString).toList()));
        command("look <target>", c -> {
            Vec3 d = target(c).getEyePosition(1).subtract(dev.getEyePosition(1));
            dev.setYRot((float) Math.toDegrees(Math.atan2(d.z, d.x)) - 90);
            dev.setXRot((float) -Math.toDegrees(Math.atan2(d.y, Math.sqrt(d.x * d.x + d.z * d.z))));
            return name(dev) + " looks at " + name(target(c));
        });
        command("frame", c -> String.join("\n", Minecraft.getInstance().frame()));
    }
}
