// Stand-in for Minecraft's Block: a translation key, a hardness (-1: unbreakable) and one block state.
package net.minecraft;

public class class_2248 {
    private final String translationKey;
    private final float hardness;
    private final class_2680 defaultState = new class_2680(this);

    class_2248(String translationKey, float hardness) {
        this.translationKey = translationKey;
        this.hardness = hardness;
    }

    public float method_36555() {
        return hardness;
    }

    public class_5250 method_9518() {
        return class_2561.method_43471(translationKey);
    }

    public class_2680 method_9564() {
        return defaultState;
    }

    public static int method_9507(class_2680 state) {
        // Gives the block's registry index, which is the state id only because each block here has
        // one state; Minecraft numbers every state.
        return class_7923.field_41175.method_10206(state.method_26204());
    }
}
