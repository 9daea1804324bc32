// Stand-in for Minecraft's ServerPlayerEntity: its world, its chunk (the player stands in chunk 0,0), profile and
// permission level (0: not an operator).
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_3222 {
    private final class_3218 world;
    private final GameProfile profile;

    public class_3222(class_3218 world, GameProfile profile) {
        this.world = world;
        this.profile = profile;
    }

    public class_3218 method_51469() {
        return world;
    }

    public class_1923 method_31476() {
        return new class_1923(0, 0);
    }

    public GameProfile method_7334() {
        return profile;
    }

    public boolean method_5687(int level) {
        return level <= 0;
    }
}
