/*
 * Reads and writes the brightness settings as a JSON file named tellara.json in the Fabric config
 * directory. It migrates older files that stored normalized gamma values into whole percentages
 * and keeps the level within 0–1200 percent. load() builds a fresh instance each time it is called
 * and rewrites the file whenever it is missing, unreadable or lacks a current key. The setters
 * only change memory, so callers must call save() to persist a change. save() writes a temporary
 * file and then moves it over the config.
 */
package net.tellara.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Loads, normalizes, and saves the Brightness Plus JSON configuration. */
public final class BrightnessConfig {
    public static final int MIN_BRIGHTNESS_PERCENT = 0;
    public static final int MAX_BRIGHTNESS_PERCENT = 1200;
    /**
     * The level falls back to the maximum when neither a current value nor a legacy value can be
     * read.
     */
    public static final int DEFAULT_BRIGHTNESS_PERCENT = MAX_BRIGHTNESS_PERCENT;

    /**
     * This is written into every saved file, but load() never reads it back.
     */
    private static final int CONFIG_VERSION = 3;
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Logger LOGGER = LoggerFactory.getLogger("TellaRa");

    private final Path path;
    private boolean enabled;
    private int brightnessPercent = DEFAULT_BRIGHTNESS_PERCENT;
    // Only the first of consecutive save failures is logged.
    private boolean saveFailureLogged;

    private BrightnessConfig(Path path) { this.path = path; }

    /**
     * Reads tellara.json, migrates legacy normalized gamma values to whole percentages,
     * clamps the result, and rewrites the file when it is missing, incomplete, or unreadable.
     */
    public static BrightnessConfig load() {
        Path path = FabricLoader.getInstance().getConfigDir().resolve("tellara.json");
        BrightnessConfig config = new BrightnessConfig(path);
        // A missing file counts as needing a save, so the defaults get written on first use.
        boolean needsSave = !Files.isRegularFile(path);

        if (Files.isRegularFile(path)) {
            try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
                JsonObject json = GSON.fromJson(reader, JsonObject.class);
                // An empty file makes Gson return null, which is handled like malformed JSON:
                // defaults are used and the file is rewritten.
                if (json == null) throw new JsonParseException("Config is empty");
                // Fall back to the legacy "toggled" key when "enabled" is absent.
                config.enabled = readBoolean(json, "enabled", readBoolean(json, "toggled", false));
                config.brightnessPercent = readBrightnessPercent(json);
                // A legacy file that holds only "toggled" and "brightness" keys is rewritten at
                // once in the current shape.
                needsSave = !json.has("enabled") || !json.has("brightnessPercent");
            } catch (IOException | JsonParseException | IllegalStateException exception) {
                // Log the concrete failure and continue with defaults, which are then written back.
                LOGGER.warn("Could not load Brightness Plus config; defaults will be used", exception);
                needsSave = true;
            }
        }

        // Both loaded and migrated values pass through clamp here. For example, a legacy gamma of
        // 15.0 becomes 1500 and is stored as 1200.
        config.brightnessPercent = clamp(config.brightnessPercent);
        if (needsSave) config.save();
        return config;
    }

    public boolean isEnabled() { return enabled; }
    /**
     * Neither setter persists anything; the change is written only when save() is called.
     */
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public int getBrightnessPercent() { return brightnessPercent; }

    public void setBrightnessPercent(int brightnessPercent) {
        // Out-of-range requests are pinned rather than rejected. For example, 5 − 10 gives 0, and
        // 1195 + 50 gives 1200.
        this.brightnessPercent = clamp(brightnessPercent);
    }

    /** Writes to a temporary file and renames it over the config, atomically where supported. */
    public void save() {
        JsonObject json = new JsonObject();
        json.addProperty("configVersion", CONFIG_VERSION);
        json.addProperty("enabled", enabled);
        json.addProperty("brightnessPercent", brightnessPercent);

        // Keeping the temporary file beside the target (tellara.json.tmp) keeps the move within
        // one directory.
        Path temporary = path.resolveSibling(path.getFileName() + ".tmp");
        try {
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(temporary, StandardCharsets.UTF_8)) {
                GSON.toJson(json, writer);
            }
            try {
                // Publish completed content only after the temporary file has been fully written.
                Files.move(temporary, path, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException ignored) {
                // If an atomic move is not available, this still replaces the file, though not
                // atomically.
                Files.move(temporary, path, StandardCopyOption.REPLACE_EXISTING);
            }
            // After a successful save, the flag is cleared so that the next failure is logged
            // again.
            saveFailureLogged = false;
        } catch (IOException exception) {
            if (!saveFailureLogged) {
                LOGGER.error("Could not save Brightness Plus config; further save errors will be suppressed", exception);
                saveFailureLogged = true;
            }
            // This removes any partly written temporary file; a failure to delete it is ignored.
            try { Files.deleteIfExists(temporary); } catch (IOException ignored) { }
        }
    }

    /**
     * The current integer key takes priority. Otherwise, "selected" names the legacy key that
     * holds the gamma, with "brightness" as the fallback. The gamma is multiplied by 100 and
     * rounded, so selected 3 with "3": 4.5 gives 450. The result is not clamped here; load() does
     * that.
     */
    private static int readBrightnessPercent(JsonObject json) {
        Integer percent = readInteger(json.get("brightnessPercent"));
        if (percent != null) return percent;

        // Legacy configs stored normalized gamma values keyed by the selected level or under "brightness".
        int selected = Math.max(1, readInteger(json.get("selected"), 2));
        Double value = readDouble(json.get(Integer.toString(selected)));
        if (value == null) value = readDouble(json.get("brightness"));
        // A missing value, a non-numeric value or a non-finite value all yield the 1200 default.
        return value != null && Double.isFinite(value)
            ? (int) Math.round(value * 100.0)
            : DEFAULT_BRIGHTNESS_PERCENT;
    }

    /**
     * Only a real JSON boolean counts; the string "true" or a number falls back instead.
     */
    private static boolean readBoolean(JsonObject json, String key, boolean fallback) {
        JsonElement element = json.get(key);
        return element != null && element.isJsonPrimitive() && element.getAsJsonPrimitive().isBoolean()
            ? element.getAsBoolean() : fallback;
    }

    /**
     * This returns null for anything that is not a JSON number, including numeric strings, so
     * callers can tell when a value is absent.
     */
    private static Integer readInteger(JsonElement element) {
        return element != null && element.isJsonPrimitive() && element.getAsJsonPrimitive().isNumber()
            ? element.getAsInt() : null;
    }

    private static int readInteger(JsonElement element, int fallback) {
        Integer value = readInteger(element);
        return value == null ? fallback : value;
    }

    private static Double readDouble(JsonElement element) {
        return element != null && element.isJsonPrimitive() && element.getAsJsonPrimitive().isNumber()
            ? element.getAsDouble() : null;
    }

    private static int clamp(int brightnessPercent) {
        return Math.max(MIN_BRIGHTNESS_PERCENT, Math.min(MAX_BRIGHTNESS_PERCENT, brightnessPercent));
    }
}
