// Stand-in for NeoForge's networking, written from the mod's callers.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.*;

public interface IPayloadContext {
    CompletableFuture<Void> enqueueWork(Runnable task);
}
