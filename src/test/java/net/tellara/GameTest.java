/*
 * Runs standin.Launch in a separate JVM on the test class path with the temporary game folder,
 * types commands into its input and compares what it prints. Each play call is a new process, so
 * bindings and screens start over, while config/tellara.json in gameDir carries over within a
 * test.
 */
package net.tellara;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GameTest {
    @TempDir Path gameDir;

    @Test
    void startRegistersKeysAndWritesDefaults() throws Exception {
        assertEquals("""
            Toggle Brightness: key 66, TellaRa
            Increase Brightness: key 61, TellaRa
            Decrease Brightness: key 45, TellaRa
            """, play("keys"));
        assertSaved(false, 1200);
    }

    @Test
    void toggleKeyFlipsAndSavesTheOverride() throws Exception {
        // key only queues a press that tick delivers; after leave there is no player, so the third
        // toggle prints nothing, yet it still flips and saves the override.
        assertEquals("""
            [action bar] Brightness override enabled (green)
            [action bar] Brightness override disabled (red)
            """, play("key 66", "tick", "key 66", "tick", "leave", "key 66", "tick"));
        assertSaved(true, 1200);
    }

    @Test
    void levelKeysStepWithinBounds() throws Exception {
        // The expected levels give the steps: 10 with nothing held, 50 with 340, 10 with 340 and
        // 345, and 2 with 345 alone; both ends stay put.
        assertEquals("""
            [action bar] Brightness: 1200% (green)
            [action bar] Brightness: 1190% (green)
            [action bar] Brightness: 1140% (green)
            [action bar] Brightness: 1130% (green)
            [action bar] Brightness: 1128% (green)
            [action bar] Brightness: 0% (green)
            """, play("key 61", "tick", "key 45", "tick", "hold 340", "key 45", "tick", "hold 345", "key 45", "tick",
                "release 340", "key 45", "tick", "menu", "slide 0", "esc", "key 45", "tick"));
        assertSaved(true, 0);
    }

    @Test
    void configScreenShowsAndSavesTheSettings() throws Exception {
        // The centre 213 is half the 427 width; 240-wide widgets start at 213 - 120 = 93, and the
        // 120-wide Done button at 153.
        assertEquals("""
            text TellaRa Settings centred at 213,32 colour FFFFFFFF
            text Overrides the game's gamma setting. centred at 213,52 colour FFA0A0A0
            slider Brightness: 1200% at 93,78 size 240x20
            button Override: Off (red) at 93,106 size 240x20
            button Done at 153,142 size 120x20
            """, play("menu", "render", "slide 0.5", "tick 9"));
        assertSaved(false, 1200);
        // Half the slider is 600% of 0 to 1200, and it is written only on the tenth screen tick,
        // as tick 9 left 1200.
        play("menu", "slide 0.5", "tick 10");
        assertSaved(false, 600);
        // The first esc saves at once and goes back to the screen before, which the second one closes.
        String out = play("menu", "menu", "slide 0.25", "click 1", "render", "esc", "esc");
        // Game prints cannot whenever a command throws.
        assertTrue(out.contains("slider Brightness: 300%") && out.contains("Override: On (green)") && !out.contains("cannot"), out);
        assertSaved(true, 300);
    }

    @Test
    void gammaFollowsTheOverride() throws Exception {
        // 1200% reads as gamma 12.0 and 1190% as 11.9.
        assertEquals("gamma 0.5\ngamma 12.0\ngamma 11.9\ngamma 0.5\n", play("gamma", "key 66", "tick", "gamma",
            "key 45", "tick", "gamma", "key 66", "tick", "gamma").replaceAll("\\[action bar].*\n", ""));
    }

    private String play(String... commands) throws IOException, InterruptedException {
        Process game = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
            "-cp", System.getProperty("java.class.path"), "standin.Launch", "--gameDir", gameDir.toString())
            .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        try (OutputStream in = game.getOutputStream()) {
            // Closing stdin ends Game's read loop, so the process exits.
            in.write((String.join("\n", commands) + "\n").getBytes());
        }
        String out = new String(game.getInputStream().readAllBytes());
        assertEquals(0, game.waitFor());
        return out;
    }

    private void assertSaved(boolean enabled, int percent) throws IOException {
        assertEquals(JsonParser.parseString("{\"configVersion\": 3, \"enabled\": " + enabled + ", \"brightnessPercent\": " + percent + "}"),
            JsonParser.parseString(Files.readString(gameDir.resolve("config/tellara.json"))));
    }
}
