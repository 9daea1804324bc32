// Stand-in for Minecraft's Tooltip.
package net.minecraft;

public final class class_7919 {
    private final class_2561 message;

    private class_7919(class_2561 message) {
        this.message = message;
    }

    public static class_7919 method_47407(class_2561 message) {
        return new class_7919(message);
    }
}
