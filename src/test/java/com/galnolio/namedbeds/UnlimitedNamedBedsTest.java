/*
 * Drives the plugin through scripted console lines on the stub server and checks the tail of all
 * printed output. Each test script is split at stop lines into separate server runs over one
 * temporary folder, so files written there survive a restart while world blocks and joined players
 * are reset. Lines ending in reload first overwrite the config with a one-bed limit.
 */
package com.galnolio.namedbeds;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.nio.file.*;
import java.util.stream.Stream;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UnlimitedNamedBedsTest {
    static final String HOME = "join alice\nplace 1 1 1 RED_BED\nsleep alice 1 1 1\nwake alice 1 1 1\nchat alice Home";
    static final String FARM = HOME.replace('1', '2').replace("Home", "Farm");
    static final String LIMIT = "You have reached the maximum of 1 named beds.\n<alice> Farm\n";

    @TempDir
    Path folder;

    Path config() { return folder.resolve("plugins/UnlimitedNamedBeds/config.yml"); }

    void check(String expected, String... lines) throws Exception {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // A stop only splits when it sits between other lines; as the first or last element it has
        // no newline on one side and is not split off.
        for (String session : String.join("\n", lines).split("\nstop\n")) {
            Bukkit.run(folder, Stream.of(session.split("\n")).peek(line -> {
                // peek fires as Bukkit.run pulls this line, so the config file changes just before
                // the reload command runs.
                if (line.endsWith("reload")) assertDoesNotThrow(() -> Files.writeString(config(), "maximum-beds: 1"));
            }).iterator(), new PrintStream(output));
        }
        // Player message prefixes are removed but [console] stays, and only the tail of the output
        // is compared.
        assertTrue(output.toString().replace("[alice] ", "").endsWith(expected), output::toString);
    }

    @Test
    void startWritesDefaultConfig() throws Exception {
        check("");
        assertEquals("maximum-beds: 0\n", Files.readString(config()));
    }

    @Test
    void namesNewBedWithPermissionUnlessCancelled() throws Exception {
        check("Saved bed: Home by the river north of the m\n<alice> Home\n<bob> hi\n", HOME.replace("Home", "cancel"), HOME.replace("Home", ""),
                HOME.replace("Home", "\u00a7aHome by the river north of the mill"), HOME, "join bob namedbeds.use\nsleep bob 1 1 1\nwake bob 1 1 1\nchat bob hi");
    }

    @Test
    void respawnMenuListsStandingBedsAfterRestart() throws Exception {
        // Blocks reset on restart, so only the re-placed bed at 1 1 1 is standing and Farm is left
        // out of the menu.
        check("opened Named Beds, 9 slots\n0: Home [world (1, 1, 1), Click to respawn here]\n", HOME, FARM, "stop", "join alice", "place 1 1 1 RED_BED", "respawn alice");
    }

    @Test
    void clickRespawnsAtStandingBed() throws Exception {
        check("0: Farm [world (2, 2, 2), Click to respawn here]\nteleported to world 2.5 2.1 2.5\nRespawned at Farm\n", HOME, FARM, "respawn alice", "click alice 5", "place 1 1 1 AIR", "click alice 0", "click alice 0");
    }

    @Test
    void breakingBedDropsIt() throws Exception { check("Saved bed: Home\n", HOME, "break 1 1 1", "place 1 1 1 RED_BED", "respawn alice"); }

    @Test
    void quittingDropsPendingName() throws Exception { check("cancel.\n<alice> Home\n", HOME.replace("chat", "quit alice\njoin alice\nchat")); }

    @Test
    void reloadedLimitRefusesNewBedAfterRestart() throws Exception {
        check("reloaded.\n" + LIMIT + "[console] Usage: /namedbeds reload\n" + LIMIT, HOME, "/namedbeds reload", FARM, "/namedbeds", "stop", FARM);
    }
}
