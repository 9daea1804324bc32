/*
 * Mod Menu hook that supplies the hand-built settings screen from DnstnotbConfigScreen.build,
 * passing the screen to return to as parent.
 */
package fnn.dnstnotb.client.config;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import fnn.dnstnotb.client.config.screen.DnstnotbConfigScreen;

public class ModMenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> DnstnotbConfigScreen.build(parent);
    }
}
