// Stand-in for NeoForge's RegisterCommandsEvent: written from the mod's callers, not NeoForge's code.
package net.neoforged.neoforge.event;

import com.mojang.brigadier.*;
import net.minecraft.commands.*;
import net.neoforged.bus.api.*;

public class RegisterCommandsEvent extends Event {
    private final CommandDispatcher<CommandSourceStack> dispatcher;
    private final CommandBuildContext context;

    public RegisterCommandsEvent(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext context) { this.dispatcher = dispatcher; this.context = context; }
    public CommandDispatcher<CommandSourceStack> getDispatcher() { return dispatcher; }
    public CommandBuildContext getBuildContext() { return context; }
}
