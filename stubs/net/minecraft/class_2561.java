// Stand-in for Minecraft's Text: literal and translatable texts.
package net.minecraft;

public interface class_2561 {
    static class_5250 method_43471(String key) {
        return new class_5250(key, null);
    }

    static class_5250 method_43469(String key, Object... args) {
        return new class_5250(key, null, args);
    }

    static class_5250 method_43470(String string) {
        return new class_5250(null, string);
    }

    String getString();
}
