package fnn.dnstnotb.client.config.screen.entry;

import java.util.List;
import java.util.Optional;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_6379;
import net.minecraft.class_7919;

/**
 * A tiny custom entry that renders a row with a label and a single button.
 * The button is positioned and drawn in render().
 */
public final class ActionButtonEntry extends AbstractConfigListEntry<Void> {

    /**
     * Built once without position or size; render() lays it out on every call.
     */
    private final class_4185 button;

    /**
     * A null tooltip gives a button with no tooltip. onClick runs on every press.
     */
    public ActionButtonEntry(class_2561 fieldName, class_2561 buttonLabel, Runnable onClick, class_2561 tooltip) {
        super(fieldName, /*requiresRestart*/ false);

        // Build the button (no x/y needed; we'll position during render)
        this.button = class_4185.method_46430(buttonLabel, b -> onClick.run())
                .method_46436(tooltip == null ? null : class_7919.method_47407(tooltip))
                .method_46431();
    }

    /* --- Required stubs --- */

    @Override public Void getValue() { return null; }
    /**
     * This row holds no value, so save() does nothing and isEdited() stays false, so the row never
     * marks the screen as changed.
     */
    @Override public Optional<Void> getDefaultValue() { return Optional.empty(); }
    @Override public void save() { /* no-op */ }
    @Override public boolean isEdited() { return false; }

    /* --- Layout/interaction hooks used by Cloth Config --- */

    @Override public int getItemHeight() { return 24; }


    // The button is the only child, for input and narration
    @Override public List<? extends class_364> method_25396() {
        return List.of(button);
    }

    @Override
    public List<? extends class_6379> narratables() {
        return List.of(button);
    }

    @Override
    public void render(class_332 context, int index, int y, int x, int entryWidth, int entryHeight,
                       int mouseX, int mouseY, boolean isHovered, float delta) {

        // The parent draws first, so the label and button drawn after it appear on top.
        super.render(context, index, y, x, entryWidth, entryHeight, mouseX, mouseY, isHovered, delta);

        // Draw left label
        context.method_27535(class_310.method_1551().field_1772, getFieldName(),
                x, y + 8, getPreferredTextColor());

        // --- Draw a modern-sized button on the right ---
        int btnW = 150, btnH = 20;
        // Flush with the row's right edge. For example, x=40 and entryWidth=300 put the button at
        // 190..340.
        int btnX = x + entryWidth - btnW;   // right aligned
        this.button.method_46421(btnX);
        this.button.method_46419(y);         // align with row
        // Size is reapplied every frame together with position, because this is the only place the
        // button gets laid out.
        this.button.method_25358(btnW);
        this.button.method_53533(btnH);
        // This row has no editable value, so keep the button enabled if parent allows editing
        this.button.field_22763 = isEditable();

        // draw the button (includes its own hover/press look)
        this.button.method_25394(context, mouseX, mouseY, delta);
    }

}
