// Stand-in for Cloth Config's ConfigBuilder. Its screen holds the categories' rows, then Save (applies every row's
// save consumer, runs the saving runnable and returns to the parent) and Cancel (returns to the parent).
package me.shedaniel.clothconfig2.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public class ConfigBuilder {
    private final List<ConfigCategory> categories = new ArrayList<>();
    private class_437 parent;
    private class_2561 title = class_2561.method_43470("");
    private Runnable savingRunnable = () -> {};

    public static ConfigBuilder create() {
        return new ConfigBuilder();
    }

    public ConfigBuilder setParentScreen(class_437 parent) {
        this.parent = parent;
        return this;
    }

    public ConfigBuilder setTitle(class_2561 title) {
        this.title = title;
        return this;
    }

    public ConfigBuilder setSavingRunnable(Runnable savingRunnable) {
        this.savingRunnable = savingRunnable;
        return this;
    }

    public ConfigEntryBuilder entryBuilder() {
        return new ConfigEntryBuilder();
    }

    public ConfigCategory getOrCreateCategory(class_2561 name) {
        for (ConfigCategory category : categories) {
            if (category.name.getString().equals(name.getString())) return category;
        }
        ConfigCategory category = new ConfigCategory(name);
        categories.add(category);
        return category;
    }

    public class_437 build() {
        return new class_437(title) {
            @Override
            protected void method_25426() {
                for (ConfigCategory category : categories) category.entries.forEach(this::method_37063);
                method_37063(class_4185.method_46430(class_2561.method_43470("Save"), b -> {
                    for (ConfigCategory category : categories) category.entries.forEach(AbstractConfigListEntry::save);
                    savingRunnable.run();
                    field_22787.method_1507(parent);
                }).method_46431());
                // Cancel returns to the parent at once in this stub, whereas Cloth Config first
                // asks for confirmation when any row has been edited.
                method_37063(class_4185.method_46430(class_2561.method_43470("Cancel"), b -> method_25419()).method_46431());
            }

            @Override
            public void method_25419() {
                field_22787.method_1507(parent);
            }
        };
    }
}
