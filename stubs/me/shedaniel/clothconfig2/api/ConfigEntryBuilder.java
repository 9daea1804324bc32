// Stand-in for Cloth Config's ConfigEntryBuilder with the two builders the mod uses.
package me.shedaniel.clothconfig2.api;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import me.shedaniel.clothconfig2.gui.entries.DropdownBoxEntry;
import me.shedaniel.clothconfig2.gui.entries.TextListEntry;

import net.minecraft.class_2561;

public class ConfigEntryBuilder {
    public DropdownMenuBuilder<String> startStringDropdownMenu(class_2561 fieldName, String value) {
        return new DropdownMenuBuilder<>(fieldName, value);
    }

    public TextDescriptionBuilder startTextDescription(class_2561 text) {
        return new TextDescriptionBuilder(text);
    }

    public static class DropdownMenuBuilder<T> {
        private final class_2561 fieldName;
        private final T value;
        private List<T> selections = new ArrayList<>();
        private Consumer<T> saveConsumer;

        DropdownMenuBuilder(class_2561 fieldName, T value) {
            this.fieldName = fieldName;
            this.value = value;
        }

        /** There is no reset button here, so the default is not kept. */
        public DropdownMenuBuilder<T> setDefaultValue(T defaultValue) {
            // The built row's getDefaultValue() therefore gives an empty Optional, unlike Cloth
            // Config, which returns the default set here.
            return this;
        }

        /** Only the selections can be chosen here. */
        public DropdownMenuBuilder<T> setSuggestionMode(boolean suggestionMode) {
            return this;
        }

        public DropdownMenuBuilder<T> setSelections(Iterable<T> selections) {
            this.selections = new ArrayList<>();
            selections.forEach(this.selections::add);
            return this;
        }

        public DropdownMenuBuilder<T> setSaveConsumer(Consumer<T> saveConsumer) {
            this.saveConsumer = saveConsumer;
            return this;
        }

        public DropdownBoxEntry<T> build() {
            return new DropdownBoxEntry<>(fieldName, value, selections, saveConsumer);
        }
    }

    public static class TextDescriptionBuilder {
        private final class_2561 text;

        TextDescriptionBuilder(class_2561 text) {
            this.text = text;
        }

        public TextListEntry build() {
            return new TextListEntry(text);
        }
    }
}
