// Stand-in for NeoForge's networking, written from the mod's callers.
package net.neoforged.neoforge.network.handling;

public interface IPayloadHandler<T> { void handle(T payload, IPayloadContext context); }
