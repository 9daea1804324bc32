/*
 * Client entry point that registers the config, starts the whisper controller once the client is
 * running, restarts it after every config save, and stops it when the client is stopping.
 * sendTranscribed takes transcribed text, matches its words against every registered block's
 * display name through findBlocksInText and normalize, and sends one clear-request payload per
 * matched block. mcToWhisperLangSafe turns the client's language code into a short tag and falls
 * back to "auto".
 */
package fnn.dnstnotb.client;

import fnn.dnstnotb.client.config.DnstnotbConfig;
import fnn.dnstnotb.client.whisper.WhisperController;
import fnn.dnstnotb.common.net.ClearBlocksInChunkC2SPayload;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.shedaniel.autoconfig.AutoConfig;
import me.shedaniel.autoconfig.serializer.GsonConfigSerializer;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1269;
import net.minecraft.class_2248;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_7923;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DnstNotbClient implements ClientModInitializer {

    public static final Logger LOGGER = LoggerFactory.getLogger("dnstnotb");

    @Override
    public void onInitializeClient() {
        LOGGER.info("dnstnotb client init...");
        // Registering here, before CLIENT_STARTED fires, lets startAfterClientReady look up the
        // holder with getConfigHolder.
        AutoConfig.register(DnstnotbConfig.class, GsonConfigSerializer::new);
        ClientLifecycleEvents.CLIENT_STARTED.register(this::startAfterClientReady);
        ClientLifecycleEvents.CLIENT_STOPPING.register((client) -> {
            LOGGER.info("dnstnotb client stopping, shutting down whisper...");
            WhisperController.getInstance().stop();
        });
    }

    private void startAfterClientReady(class_310 client) {
        LOGGER.info("dnstnotb client started, initializing whisper controller...");

        // init receives the client before the first restartFromConfig call, and the save listener
        // below repeats that restart after each save.
        WhisperController.getInstance().init(client);
        WhisperController.getInstance().restartFromConfig();

        AutoConfig.getConfigHolder(DnstnotbConfig.class).registerSaveListener((holder, cfg) -> {
            LOGGER.info("dnstnotb config saved, restarting whisper...");
            WhisperController.getInstance().restartFromConfig();
            return class_1269.field_5812;
        });
    }

    public static String mcToWhisperLangSafe(class_310 client) {
        try {
            // Any missing value or any thrown error yields "auto" instead of propagating.
            if (client == null || client.method_1526() == null) return "auto";
            String mcLang = client.method_1526().method_4669();
            if (mcLang == null || mcLang.isBlank()) return "auto";
            int idx = mcLang.indexOf('_');
            // Keeps only the part before the first underscore, so "en_us" becomes "en". A code
            // with no underscore, or one starting with it (idx 0), is returned whole.
            return idx > 0 ? mcLang.substring(0, idx) : mcLang;
        } catch (Throwable t) {
            return "auto";
        }
    }

    public static void sendTranscribed(String text) {
        LOGGER.info("TRANSCRIBED MESSAGE: " + text);
        // The HashSet ensures each block is sent at most once per call.
        final Set<class_2248> unique = new HashSet<>(findBlocksInText(text));
        for (class_2248 b : unique) {
            class_2960 blockId = class_7923.field_41175.method_10221(b);
            ClientPlayNetworking.send(new ClearBlocksInChunkC2SPayload(blockId));
            LOGGER.info("Sent clear request for: {}", blockId);
        }
    }

    public static List<class_2248> findBlocksInText(String input) {
        List<class_2248> foundBlocks = new ArrayList<>();
        if (input == null || input.isEmpty()) return foundBlocks;

        String cleanedInput = normalize(input);
        Set<String> inputWords = new HashSet<>(Arrays.asList(cleanedInput.split("\\s+")));

        // Walks every block in the registry and compares the text of its name, so matching follows
        // whatever language that text is in.
        for (class_2248 block : class_7923.field_41175) {
            String translated = block.method_9518().getString();
            if (translated == null || translated.isEmpty()) continue;

            String cleanedBlockName = normalize(translated);
            String[] blockWords = cleanedBlockName.split("\\s+");

            for (String word : blockWords) {
                // A block matches when any single word of its name appears in the input. For
                // example, "stone" in the text selects both a block named "Stone" and one named
                // "Stone Bricks".
                if (inputWords.contains(word)) {
                    foundBlocks.add(block);
                    break;
                }
            }
        }
        return foundBlocks;
    }

    private static String normalize(String text) {
        // Lowercases the text, turns each run of characters other than letters, decimal digits and
        // spaces into one space, collapses whitespace and trims. For example, "Oak-Planks!"
        // becomes "oak planks".
        return text.toLowerCase()
                .replaceAll("[^\\p{L}\\p{Nd} ]+", " ")
                .replaceAll("\\s+", " ")
                .trim();
    }
}
