package fnn.dnstnotb.common;

import fnn.dnstnotb.common.net.BreakAnimator;
import fnn.dnstnotb.common.net.DnstPayloads;
import fnn.dnstnotb.common.net.DnstServerNetworking;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DnstNotbMod implements ModInitializer {

    public static final String MOD_ID = "dnstnotb";
    public static final Logger LOGGER = LoggerFactory.getLogger("dnstnotb");

    @Override
    public void onInitialize() {
        LOGGER.info("<3 = <3");

        // 1) Register payload types (BOTH sides)
        DnstPayloads.register();

        // 2) Register server receivers (server only side of common code)
        DnstServerNetworking.register();

        // 3) Server-side animation scheduler (up to 64 active tasks)
        BreakAnimator.register();
    }
}
