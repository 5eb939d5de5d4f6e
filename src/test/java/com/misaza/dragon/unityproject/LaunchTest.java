package com.misaza.dragon.unityproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.misaza.sdk.floating.util.FloatingState;
import com.torsato.TorsaTo;

import org.junit.Test;

public class LaunchTest extends GameTestBase {
    @Test
    public void launchReadsSettingsAndRegistersPlugins() {
        start();
        assertEquals("uc", TorsaTo.getInstance().getChannelName());
        assertEquals("1234567", TorsaTo.getInstance().getCustomParams("channel_game_id"));
        assertTrue(logged("plugin.oaid25", "call ApplicationCreatePlugin"));
        assertTrue(FloatingState.hasConfig);
    }
}
