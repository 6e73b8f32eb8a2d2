// Stands in for Minecraft with Fabric Loader, Fabric API and Mod Menu: starts the mods, then plays typed commands.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.terraformersmc.modmenu.api.ModMenuApi;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_746;

public final class Game {
    public static void main(String[] args, List<JsonObject> mods) throws Exception {
        int gameDir = List.of(args).indexOf("--gameDir");
        if (gameDir >= 0) FabricLoader.getInstance().gameDir = Path.of(args[gameDir + 1]);
        for (JsonObject mod : mods) {
            // Reads only each mod's own en_us file, whereas Minecraft loads language files for
            // every namespace from all resource packs.
            InputStream lang = Game.class.getResourceAsStream("/assets/" + mod.get("id").getAsString() + "/lang/en_us.json");
            if (lang != null) Launch.readJson(lang).entrySet()
                .forEach(entry -> class_2561.LANGUAGE.put(entry.getKey(), entry.getValue().getAsString()));
        }
        class_310 client = new class_310();
        for (Object entrypoint : entrypoints(mods, "client")) ((ClientModInitializer) entrypoint).onInitializeClient();
        List<Object> modMenu = entrypoints(mods, "modmenu");

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+");
            String arg = words.length > 1 ? words[1] : "1";
            try {
                switch (words[0]) {
                    case "keys" -> class_304.REGISTERED.forEach(binding -> System.out.printf("%s: key %d, %s%n",
                        class_2561.method_43471(binding.translationKey), binding.defaultKey,
                        class_2561.method_43471(binding.category.translationKey())));
                    case "key" -> class_304.press(Integer.parseInt(arg));
                    case "hold" -> client.method_22683().heldKeys.add(Integer.parseInt(arg));
                    case "release" -> client.method_22683().heldKeys.remove(Integer.parseInt(arg));
                    case "tick" -> {
                        for (int tick = Integer.parseInt(arg); tick > 0; tick--) {
                            if (client.currentScreen != null) client.currentScreen.method_25393();
                            ClientTickEvents.END_CLIENT_TICK.forEach(listener -> listener.accept(client));
                        }
                    }
                    case "leave" -> client.field_1724 = null;
                    case "join" -> client.field_1724 = new class_746();
                    case "menu" -> modMenu.forEach(api ->
                        client.method_1507(((ModMenuApi) api).getModConfigScreenFactory().create(client.currentScreen)));
                    case "render" -> client.currentScreen.method_25394(new class_332(), 0, 0, 0);
                    case "click" -> client.currentScreen.children.stream().filter(class_4185.class::isInstance)
                        .map(class_4185.class::cast).toList().get(Integer.parseInt(arg) - 1).press();
                    case "slide" -> client.currentScreen.children.stream().filter(class_357.class::isInstance)
                        .map(class_357.class::cast).findFirst().orElseThrow().slide(Double.parseDouble(arg));
                    case "esc" -> client.currentScreen.method_25419();
                    case "gamma" -> System.out.println("gamma " + client.field_1690.method_42473().method_41753());
                    default -> System.out.println("unknown command: " + line);
                }
            } catch (RuntimeException exception) {
                System.out.println("cannot " + line + ": " + exception);
            }
        }
    }

    /** Creates the mods' entrypoints of one kind, as their fabric.mod.json names them. */
    private static List<Object> entrypoints(List<JsonObject> mods, String kind) throws ReflectiveOperationException {
        List<Object> entrypoints = new ArrayList<>();
        for (JsonObject mod : mods) {
            JsonObject all = mod.getAsJsonObject("entrypoints");
            if (all != null && all.has(kind)) for (JsonElement name : all.getAsJsonArray(kind)) {
                // Only class-name strings work here; fabric.mod.json also allows objects naming an
                // adapter and a value, which may point at fields or methods.
                entrypoints.add(Class.forName(name.getAsString(), true, Game.class.getClassLoader()).getConstructor().newInstance());
            }
        }
        return entrypoints;
    }
}
