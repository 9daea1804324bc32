// Stand-in for Minecraft's ServerWorld: a flat world of the chunks -1..1 in x and z, from y -64 to 319 (bedrock,
// two layers of stone, dirt, grass block, then air). Changed blocks are stored; breaking progress and world events,
// which the game would send to the players, are recorded in log.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class class_3218 {
    public final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private final Map<class_2338, class_2680> changed = new ConcurrentHashMap<>();

    public int method_31607() {
        return -64;
    }

    public int method_31600() {
        return 319;
    }

    public class_2680 method_8320(class_2338 pos) {
        class_2680 state = changed.get(pos);
        return state != null ? state : generated(pos).method_9564();
    }

    private static class_2248 generated(class_2338 pos) {
        int x = pos.method_10263(), y = pos.method_10264(), z = pos.method_10260();
        if (x < -16 || x >= 32 || z < -16 || z >= 32 || y > -60) return class_2246.field_10124;
        return y == -64 ? class_2246.field_9987 : y <= -62 ? class_2246.field_10340 : y == -61 ? class_2246.field_10566 : class_2246.field_10219;
    }

    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        changed.put(pos.method_10062(), state);
        return true;
    }

    public boolean method_8650(class_2338 pos, boolean move) {
        return method_8652(pos, class_2246.field_10124.method_9564(), 3);
    }

    public void method_8517(int entityId, class_2338 pos, int progress) {
        log.add(pos + " breaking " + progress);
    }

    public void method_20290(int eventId, class_2338 pos, int data) {
        log.add(pos + " event " + eventId + " " + data);
    }
}
