// Stand-in for Minecraft's Blocks: a handful of blocks, registered in this order; their names are in the stand-in
// assets/minecraft/lang/en_us.json.
package net.minecraft;

public final class class_2246 {
    public static final class_2248 field_10124 = register("air", 0);
    public static final class_2248 field_10340 = register("stone", 1.5f);
    public static final class_2248 field_10219 = register("grass_block", 0.6f);
    public static final class_2248 field_10566 = register("dirt", 0.5f);
    public static final class_2248 field_10445 = register("cobblestone", 2);
    public static final class_2248 field_10161 = register("oak_planks", 2);
    public static final class_2248 field_9987 = register("bedrock", -1);
    public static final class_2248 field_10056 = register("stone_bricks", 1.5f);

    private static class_2248 register(String path, float hardness) {
        return class_7923.field_41175.add(class_2960.method_60655("minecraft", path), new class_2248("block.minecraft." + path, hardness));
    }
}
