// Stand-in for Minecraft's Registries: only the block registry, filled by the stand-in Blocks.
package net.minecraft;

public final class class_7923 {
    public static final class_7922<class_2248> field_41175 = new class_7922<>(class_2960.method_60655("minecraft", "air"));
}
