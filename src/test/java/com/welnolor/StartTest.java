package com.welnolor;

import com.welnolor.model.Games;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        Host.reset();
    }

    @Test
    public void publishedGameLoadsItsNetworksAndCompletes() {
        Games game = Host.game(12);
        game.setAm_enabled(true);
        game.setAm_interstitial_id("interstitial");
        game.setAm_review_id("video");
        Host.serve(game);
        Host.install(12, Host.metaData(true), true);

        Host.launch();

        assertTrue(Adp.isComplete());
        assertEquals("[onLoading, onLoadingChange 0.0, onLoadingChange 0.5, onLoadingChange 1.0, onLoadingComplete]",
                Host.LISTENER.calls.toString());
        assertEquals("player@gmail.com", Adp.getAccount());
        assertTrue(Adp.getPreferences().getString("key_game_data", "").contains("\"am_interstitial_id\":\"interstitial\""));
    }
}
