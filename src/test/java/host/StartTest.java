/*
 * Boots a Server host in a temporary folder and checks three typed lines: an fpm zombie summon, an
 * info query on it that reports level 30 despite a leading slash, and a client label reload,
 * stopping the host even on failure.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {
    @Test
    void bootsTheModAndRunsTypedLinesAsDev(@TempDir Path run) throws Exception {
        Server host = Server.boot(run);
        try {
            assertTrue(host.run("fpm summon minecraft:zombie 30 10 64 0").startsWith("Summoned minecraft:zombie"));
            assertTrue(host.run("/fpm info @n[type=minecraft:zombie]").contains(" | level 30 | "));
            assertEquals("Mob label preferences reloaded.\n", host.run("fpm client reload"));
        } finally {
            host.stop();
        }
    }
}
