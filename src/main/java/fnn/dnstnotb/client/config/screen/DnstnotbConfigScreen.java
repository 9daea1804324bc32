/*
 * Builds a Cloth Config settings screen over the config held by AutoConfig. Each entry's save
 * consumer writes back into that config object, and holder.save runs when the user saves. The
 * screen offers a microphone dropdown, a model dropdown filled from files in the game directory's
 * .dnstnotb-models folder, a clickable description, a button that opens ModelDownloadScreen, and a
 * line showing the detected client language. The download screen's callback rebuilds this screen,
 * so the model list is read again.
 */
package fnn.dnstnotb.client.config.screen;

import fnn.dnstnotb.client.DnstNotbClient;
import fnn.dnstnotb.client.config.DnstnotbConfig;
import fnn.dnstnotb.client.config.screen.entry.ActionButtonEntry;
import fnn.dnstnotb.client.config.util.MicUtil;
import fnn.dnstnotb.client.config.util.ModelUtil;

import java.net.URI;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.List;

import me.shedaniel.autoconfig.AutoConfig;
import me.shedaniel.autoconfig.ConfigHolder;
import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;

import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_310;
import net.minecraft.class_437;

public final class DnstnotbConfigScreen {

    public static class_437 build(class_437 parent) {
        ConfigHolder<DnstnotbConfig> holder = AutoConfig.getConfigHolder(DnstnotbConfig.class);
        DnstnotbConfig cfg = holder.getConfig();

        class_310 mc = class_310.method_1551();
        String clientLang = DnstNotbClient.mcToWhisperLangSafe(mc);

        ConfigBuilder builder = ConfigBuilder.create()
                .setParentScreen(parent)
                .setTitle(class_2561.method_43471("dnstnotb.config.title"))
                .setSavingRunnable(holder::save);

        ConfigEntryBuilder eb = builder.entryBuilder();

        ConfigCategory cat = builder.getOrCreateCategory(
                class_2561.method_43471("dnstnotb.config.category.stt")
        );

        List<String> mics = MicUtil.listPrettyInputDevices();
        // A null or empty device list still leaves one "default" choice, so the dropdown always
        // has a selection.
        if (mics == null || mics.isEmpty()) mics = List.of("default");

        cat.addEntry(eb.startStringDropdownMenu(class_2561.method_43471("dnstnotb.config.mic"), cfg.mic)
                .setDefaultValue("default")
                .setSuggestionMode(false)
                .setSelections(new LinkedHashSet<>(mics))
                .setSaveConsumer(v -> cfg.mic = v)
                .build());

        Path modelsDir = getModelsDir();

        List<String> localModels = ModelUtil.listLocalModels(modelsDir);
        if (localModels == null || localModels.isEmpty()) {
            // With no local model files, the list holds only the stored model name, or
            // "ggml-tiny.bin" when that is null, so the current value can still be shown.
            localModels = List.of(cfg.sttModel == null ? "ggml-tiny.bin" : cfg.sttModel);
        }

        cat.addEntry(eb.startStringDropdownMenu(class_2561.method_43471("dnstnotb.config.stt_model"), cfg.sttModel)
                .setSuggestionMode(false)
                .setSelections(new LinkedHashSet<>(localModels))
                .setSaveConsumer(v -> cfg.sttModel = v)
                .build());

        cat.addEntry(eb.startTextDescription(
                class_2561.method_43471("dnstnotb.config.models_desc")
                        .method_10862(class_2583.field_24360.method_10958(new class_2558.class_10608(
                                URI.create("https://huggingface.co/ggerganov/whisper.cpp/tree/main")
                        )))
        ).build());

        // Download button (opens download screen)
        cat.addEntry(new ActionButtonEntry(
                class_2561.method_43471("dnstnotb.config.download_model"),
                class_2561.method_43470("Download model..."),
                () -> {
                    // The open screen becomes the download screen's parent. Its completion
                    // callback opens a fresh build(parent), which lists the models directory again
                    // instead of reusing the captured localModels.
                    class_437 current = mc.field_1755;
                    mc.method_1507(new ModelDownloadScreen(current, modelsDir, () -> mc.method_1507(build(parent))));
                },
                class_2561.method_43470("Download whisper models into .dnstnotb-models")
        ));

        cat.addEntry(eb.startTextDescription(
                class_2561.method_43470(class_2561.method_43471("dnstnotb.config.lang").getString().replace("$clientLang", clientLang))
        ).build());

        return builder.build();
    }

    private static Path getModelsDir() {
        // The same directory is used both for listing local models and as the download screen's
        // target.
        Path gameDir = class_310.method_1551().field_1697.toPath();
        return gameDir.resolve(".dnstnotb-models");
    }
}
