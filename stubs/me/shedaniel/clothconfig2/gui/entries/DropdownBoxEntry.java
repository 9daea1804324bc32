// Stand-in for Cloth Config's DropdownBoxEntry: a value chosen from the selections, applied on save.
package me.shedaniel.clothconfig2.gui.entries;

import java.util.List;
import java.util.function.Consumer;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;

import net.minecraft.class_2561;

public class DropdownBoxEntry<T> extends AbstractConfigListEntry<T> {
    public final List<T> selections;
    private final Consumer<T> saveConsumer;
    private T value;

    public DropdownBoxEntry(class_2561 fieldName, T value, List<T> selections, Consumer<T> saveConsumer) {
        super(fieldName, false);
        this.value = value;
        this.selections = selections;
        this.saveConsumer = saveConsumer;
    }

    @Override
    public T getValue() {
        return value;
    }

    /** What picking an entry of the opened dropdown does. */
    public void setValue(T value) {
        this.value = value;
    }

    @Override
    public void save() {
        if (saveConsumer != null) saveConsumer.accept(value);
    }
}
