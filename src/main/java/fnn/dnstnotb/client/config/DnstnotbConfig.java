/*
 * Settings stored by AutoConfig under the name dnstnotb: the microphone, the speech model file,
 * and a language cache hidden from the generated GUI.
 */
package fnn.dnstnotb.client.config;

import me.shedaniel.autoconfig.ConfigData;
import me.shedaniel.autoconfig.annotation.Config;
import me.shedaniel.autoconfig.annotation.ConfigEntry;

@Config(name = "dnstnotb")
public class DnstnotbConfig implements ConfigData {
    public String mic = "default";
    public String sttModel = "ggml-base.bin";

    @ConfigEntry.Gui.Excluded
    public String clientLangCache = "";
}
