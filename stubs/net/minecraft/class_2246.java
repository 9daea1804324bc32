// Stand-in for Minecraft's Blocks: a handful of blocks, registered in this order; their names are in the stand-in
// assets/minecraft/lang/en_us.json.
package net.minecraft;

public final class class_2246 {
    public static final class_2248 field_10124 = register("air");
    public static final class_2248 field_10340 = register("stone");
    public static final class_2248 field_10219 = register("grass_block");
    public static final class_2248 field_10566 = register("dirt");
    public static final class_2248 field_10445 = register("cobblestone");
    public static final class_2248 field_10161 = register("oak_planks");
    public static final class_2248 field_9987 = register("bedrock");
    public static final class_2248 field_10056 = register("stone_bricks");

    private static class_2248 register(String path) {
        return class_7923.field_41175.add(class_2960.method_60655("minecraft", path), new class_2248("block.minecraft." + path));
    }
}
