// Stand-in for Minecraft's DefaultedRegistry: entries in registration order, id <-> entry, raw ids; an unknown id
// gives the default entry.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class class_7922<T> implements Iterable<T> {
    private final class_2960 defaultId;
    private final List<T> entries = new ArrayList<>();
    private final Map<class_2960, T> byId = new HashMap<>();
    private final Map<T, class_2960> ids = new HashMap<>();

    class_7922(class_2960 defaultId) {
        this.defaultId = defaultId;
    }

    /**
     * A repeated id or entry is added again with no check, where Minecraft's registry throws on a
     * duplicate key.
     */
    T add(class_2960 id, T entry) {
        entries.add(entry);
        byId.put(id, entry);
        ids.put(entry, id);
        return entry;
    }

    public class_2960 method_10221(T entry) {
        return ids.getOrDefault(entry, defaultId);
    }

    public T method_63535(class_2960 id) {
        return byId.getOrDefault(id, byId.get(defaultId));
    }

    public int method_10206(T entry) {
        return entries.indexOf(entry);
    }

    @Override
    public Iterator<T> iterator() {
        return entries.iterator();
    }
}
