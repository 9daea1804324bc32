// Stand-in for the game's start: does the host's part and no more. It creates the mod's entrypoints from
// fabric.mod.json as Fabric Loader does ("main", then "client"), starts the integrated server (one flat world, the
// player in chunk 0,0) and the client, fires CLIENT_STARTED, then runs typed commands on the game's thread:
// menu, screen, pick N VALUE, press N, esc, blocks, quit.
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.gui.entries.DropdownBoxEntry;
import me.shedaniel.clothconfig2.gui.entries.TextListEntry;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1923;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2558;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5250;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

public class Main {
    private static ModMenuApi modMenu;

    public static void main(String[] args) throws Exception {
        // Reads --gameDir only as the first two arguments, with run as the fallback, unlike
        // Minecraft's Main, which parses it among many options anywhere on the command line.
        class_310 client = start(Path.of(args.length > 1 && args[0].equals("--gameDir") ? args[1] : "run"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            String command = line.trim();
            client.execute(() -> command(command));
        }
        CompletableFuture.runAsync(() -> {
            ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(client);
            client.method_1576().method_3747(true);
            System.exit(0);
        }, client).join();
    }

    /** Creates the entrypoints, starts the server and the client, then hands CLIENT_STARTED to the game's thread. */
    public static class_310 start(Path gameDir) throws Exception {
        Files.createDirectories(gameDir);
        new FabricLoader(gameDir);
        class_2246.field_10124.method_9564(); // bootstrap: registers the blocks
        JsonObject mod = JsonParser.parseReader(new InputStreamReader(
                Main.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        for (Object main : create(entrypoints, "main")) ((ModInitializer) main).onInitialize();
        for (Object client : create(entrypoints, "client")) ((ClientModInitializer) client).onInitializeClient();
        modMenu = (ModMenuApi) create(entrypoints, "modmenu").get(0);

        MinecraftServer server = new MinecraftServer(new GameProfile(UUID.nameUUIDFromBytes("Player".getBytes()), "Player"));
        class_310 client = new class_310(gameDir.toFile(), server, List.of("minecraft", mod.get("id").getAsString()));
        Thread gameThread = new Thread(client::run, "Render thread");
        gameThread.setDaemon(true);
        gameThread.start();
        client.execute(() -> ClientLifecycleEvents.CLIENT_STARTED.invoker().onClientStarted(client));
        return client;
    }

    private static List<Object> create(JsonObject entrypoints, String name) throws ReflectiveOperationException {
        List<Object> instances = new ArrayList<>();
        // A name missing from entrypoints throws here, where Fabric Loader gives an empty list.
        // Each entry must be a plain class name with a no-argument constructor, while the loader
        // also accepts objects with an adapter and Class::member references.
        for (JsonElement className : entrypoints.getAsJsonArray(name)) {
            instances.add(Class.forName(className.getAsString()).getDeclaredConstructor().newInstance());
        }
        return instances;
    }

    /** Runs one typed command; call it on the game's thread. */
    public static void command(String line) {
        class_310 client = class_310.method_1551();
        String[] words = line.split(" ", 3);
        try {
            switch (words[0]) {
                case "menu" -> client.method_1507(modMenu.getModConfigScreenFactory().create(client.field_1755));
                case "screen" -> printScreen(client.field_1755);
                case "pick" -> {
                    @SuppressWarnings("unchecked")
                    DropdownBoxEntry<String> dropdown = (DropdownBoxEntry<String>) widgets(client.field_1755).get(Integer.parseInt(words[1]) - 1);
                    if (dropdown.selections.contains(words[2])) dropdown.setValue(words[2]);
                    else System.out.println("Not a choice: " + words[2]);
                }
                case "press" -> {
                    class_4185 button = (class_4185) widgets(client.field_1755).get(Integer.parseInt(words[1]) - 1);
                    if (button.field_22763) button.method_25306();
                    else System.out.println("The button is inactive.");
                }
                case "esc" -> {
                    if (client.field_1755 != null) client.field_1755.method_25419();
                }
                case "blocks" -> printBlocks(client.method_1576());
                case "" -> { }
                default -> System.out.println("Commands: menu, screen, pick N VALUE, press N, esc, blocks, quit");
            }
        } catch (ClassCastException | IndexOutOfBoundsException | NumberFormatException e) {
            System.out.println("Cannot do that here: " + line);
        }
    }

    /** The open screen's widgets, numbered from 1 in this order: its rows (and the buttons in a row), its buttons. */
    private static List<Object> widgets(class_437 screen) {
        List<Object> widgets = new ArrayList<>();
        for (class_364 child : screen == null ? List.<class_364>of() : screen.method_25396()) {
            widgets.add(child);
            if (child instanceof AbstractConfigListEntry<?> entry) widgets.addAll(entry.method_25396());
        }
        return widgets;
    }

    private static void printScreen(class_437 screen) {
        if (screen == null) {
            System.out.println("No screen is open.");
            return;
        }
        System.out.println("== " + screen.method_25440().getString() + " ==");
        int number = 1;
        for (Object widget : widgets(screen)) {
            String text;
            if (widget instanceof DropdownBoxEntry<?> dropdown) {
                text = "[dropdown] " + dropdown.getFieldName().getString() + ": " + dropdown.getValue() + "  choices: " + dropdown.selections;
            } else if (widget instanceof class_4185 button) {
                text = "[button] " + button.method_25369().getString() + (button.field_22763 ? "" : "  (inactive)");
            } else {
                AbstractConfigListEntry<?> row = (AbstractConfigListEntry<?>) widget;
                text = "[text] " + row.getFieldName().getString();
                if (row instanceof TextListEntry && row.getFieldName() instanceof class_5250 styled
                        && styled.method_10866().method_10970() instanceof class_2558.class_10608 link) {
                    text += "  (link: " + link.comp_3505() + ")";
                }
            }
            System.out.println(number++ + ". " + text);
        }
    }

    private static void printBlocks(MinecraftServer server) {
        class_3218 world = server.player.method_51469();
        class_1923 chunk = server.player.method_31476();
        Map<class_2248, Integer> counts = new LinkedHashMap<>();
        for (class_2248 block : class_7923.field_41175) counts.put(block, 0);
        for (int x = chunk.method_8326(); x < chunk.method_8326() + 16; x++) {
            for (int z = chunk.method_8328(); z < chunk.method_8328() + 16; z++) {
                for (int y = world.method_31607(); y <= world.method_31600(); y++) {
                    counts.merge(world.method_8320(new class_2338(x, y, z)).method_26204(), 1, Integer::sum);
                }
            }
        }
        StringBuilder out = new StringBuilder("Blocks in chunk " + chunk + ":");
        counts.forEach((block, count) -> {
            if (count > 0 && block != class_2246.field_10124) out.append(' ').append(class_7923.field_41175.method_10221(block)).append('=').append(count);
        });
        System.out.println(out);
    }
}
