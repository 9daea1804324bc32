// Stand-in for Cloth Config's AbstractConfigListEntry: one row of a config screen, with its field name.
package me.shedaniel.clothconfig2.api;

import java.util.List;
import java.util.Optional;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_364;
import net.minecraft.class_6379;

public abstract class AbstractConfigListEntry<T> implements class_364 {
    private final class_2561 fieldName;

    /**
     * requiresRestart is dropped here; Cloth Config keeps it for isRequiresRestart.
     */
    public AbstractConfigListEntry(class_2561 fieldName, boolean requiresRestart) {
        this.fieldName = fieldName;
    }

    public abstract T getValue();

    public Optional<T> getDefaultValue() {
        return Optional.empty();
    }

    /** Applies the row's value through its save consumer. */
    public void save() {
    }

    public boolean isEdited() {
        return false;
    }

    public int getItemHeight() {
        return 24;
    }

    public List<? extends class_364> method_25396() {
        return List.of();
    }

    public List<? extends class_6379> narratables() {
        return List.of();
    }

    /**
     * Draws nothing here, unlike Cloth Config.
     */
    public void render(class_332 context, int index, int y, int x, int entryWidth, int entryHeight,
                       int mouseX, int mouseY, boolean isHovered, float delta) {
    }

    public class_2561 getFieldName() {
        return fieldName;
    }

    public int getPreferredTextColor() {
        return 0xFFFFFF;
    }

    public boolean isEditable() {
        return true;
    }
}
