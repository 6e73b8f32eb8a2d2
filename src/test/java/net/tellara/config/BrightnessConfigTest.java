/*
 * Tests BrightnessConfig's loading and saving of config/tellara.json in a new temporary folder,
 * which each test sets as the FabricLoader singleton's game folder. They cover migrating older
 * layouts with clamping to 0 to 1200, rewriting empty or broken files with defaults, leaving
 * complete files untouched, and logging a failed save only once until one succeeds. Log output is
 * read by swapping System.err while the code runs.
 */
package net.tellara.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import net.fabricmc.loader.api.FabricLoader;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BrightnessConfigTest {
    private static final String DEFAULTS = "{\"configVersion\": 3, \"enabled\": false, \"brightnessPercent\": 1200}";

    @TempDir Path dir;
    Path file;
    BrightnessConfig config;

    @BeforeEach
    void useTemporaryGameFolder() {
        // The loader is a static singleton shared by all tests, so the folder must be reset before
        // every test.
        FabricLoader.getInstance().gameDir = dir;
        file = dir.resolve("config/tellara.json");
    }

    @Test
    void legacyFilesAreMigratedAndClamped() throws IOException {
        // toggled becomes enabled, and selected 3 picks the level stored under "3", so 4.5 gives
        // 450%.
        config = loadFrom("{\"toggled\": true, \"selected\": 3, \"3\": 4.5}");
        assertTrue(config.isEnabled());
        assertEquals(450, config.getBrightnessPercent());
        assertSaved("{\"configVersion\": 3, \"enabled\": true, \"brightnessPercent\": 450}");
        assertEquals(200, loadFrom("{\"brightness\": 2.0}").getBrightnessPercent());
        // 15.0 would be 1500%, which is clamped to 1200.
        assertEquals(1200, loadFrom("{\"brightness\": 15.0}").getBrightnessPercent());
        assertEquals(0, loadFrom("{\"enabled\": true, \"brightnessPercent\": -5}").getBrightnessPercent());
    }

    @Test
    void emptyOrMalformedFileWarnsAndIsRewrittenWithDefaults() throws IOException {
        for (String content : new String[] {"", "{\"enabled\": "}) {
            write(content);
            assertTrue(stderrOf(BrightnessConfig::load).contains("WARN"));
            assertSaved(DEFAULTS);
        }
    }

    @Test
    void completeFileIsReadAndLeftAsItIs() throws IOException {
        // A missing configVersion and an extra key still count as complete, and the exact text
        // must survive.
        String content = "{\"enabled\": true, \"brightnessPercent\": 300, \"extra\": 1}";
        config = loadFrom(content);
        assertTrue(config.isEnabled());
        assertEquals(300, config.getBrightnessPercent());
        assertEquals(content, Files.readString(file));
    }

    @Test
    void failedSaveIsLoggedOnceUntilASaveSucceeds() throws IOException {
        // A plain file named config keeps the folder from being created, so every save in the
        // lambda fails, yet only one ERROR is expected.
        Path blocker = Files.writeString(dir.resolve("config"), "");
        String log = stderrOf(() -> {
            config = BrightnessConfig.load();
            config.save();
        });
        // Splitting with -1 keeps trailing empty parts, so parts minus one counts the ERROR
        // occurrences, even one at the very end.
        assertEquals(1, log.split("ERROR", -1).length - 1);
        Files.delete(blocker);
        config.save();
        assertSaved(DEFAULTS);
        Files.delete(file);
        Files.delete(file.getParent());
        Files.writeString(blocker, "");
        // Blocking again must log again, so the success above reset the once-only logging.
        assertTrue(stderrOf(config::save).contains("ERROR"));
    }

    private BrightnessConfig loadFrom(String content) throws IOException {
        write(content);
        return BrightnessConfig.load();
    }

    private void write(String content) throws IOException {
        Files.createDirectories(file.getParent());
        Files.writeString(file, content);
    }

    private void assertSaved(String json) throws IOException {
        assertEquals(JsonParser.parseString(json), JsonParser.parseString(Files.readString(file)));
    }

    private static String stderrOf(Runnable action) {
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setErr(new PrintStream(captured, true));
        try {
            action.run();
        } finally {
            System.setErr(err);
        }
        return captured.toString();
    }
}
