// Stand-in for Minecraft's DrawContext: there is no window, so drawing does nothing.
package net.minecraft;

public class class_332 {
    public void method_27535(class_327 textRenderer, class_2561 text, int x, int y, int color) {
    }
}
