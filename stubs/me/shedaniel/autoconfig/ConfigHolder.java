// Stand-in for AutoConfig's ConfigHolder: the loaded config; save() writes it, then calls the save listeners.
package me.shedaniel.autoconfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import me.shedaniel.autoconfig.event.ConfigSerializeEvent;
import me.shedaniel.autoconfig.serializer.ConfigSerializer;

public class ConfigHolder<T extends ConfigData> {
    private final ConfigSerializer<T> serializer;
    private final T config;
    private final List<ConfigSerializeEvent.Save<T>> saveListeners = new CopyOnWriteArrayList<>();

    ConfigHolder(ConfigSerializer<T> serializer) {
        this.serializer = serializer;
        this.config = serializer.deserialize();
    }

    public T getConfig() {
        return config;
    }

    public void save() {
        serializer.serialize(config);
        for (ConfigSerializeEvent.Save<T> listener : saveListeners) listener.onSave(this, config);
    }

    public void registerSaveListener(ConfigSerializeEvent.Save<T> listener) {
        saveListeners.add(listener);
    }
}
