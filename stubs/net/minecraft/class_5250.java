// Stand-in for Minecraft's MutableText: a literal, or a translation key (with %s arguments) resolved on getString.
package net.minecraft;

public class class_5250 implements class_2561 {
    private final String key;
    private final String literal;
    private final Object[] args;
    private class_2583 style = class_2583.field_24360;

    class_5250(String key, String literal, Object... args) {
        this.key = key;
        this.literal = literal;
        this.args = args;
    }

    public class_5250 method_10862(class_2583 style) {
        this.style = style;
        return this;
    }

    public class_2583 method_10866() {
        return style;
    }

    @Override
    public String getString() {
        if (literal != null) return literal;
        return String.format(class_1076.TRANSLATIONS.getOrDefault(key, key), args);
    }
}
