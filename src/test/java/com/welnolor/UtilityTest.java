/*
 * Tests the account, permission and connectivity helpers on Robolectric shadows, and the Gson
 * round trip of the Games model used for the cached settings.
 */
package com.welnolor;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;

import com.google.gson.Gson;
import com.welnolor.model.Games;
import com.welnolor.utility.Connectivity;
import com.welnolor.utility.Permission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Accounts, permissions and connectivity; the game configuration model. */
@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

    @Before
    public void setUp() throws Exception {
        Host.reset();
    }

    @Test
    public void accountsAreReadOnlyBehindThePermissionWhichIsAskedThroughAdpsActivity() {
        Host.install(12, Host.metaData(true), false);
        shadowOf(AccountManager.get(Host.app())).addAccount(new Account("tester", "com.chartboost"));

        // Without GET_ACCOUNTS the Google account reads as an empty string even though an account
        // exists, and a null context checks as not granted.
        assertEquals("", com.welnolor.utility.Account.getGoogleAccount(Host.app()));
        assertFalse(Permission.check(null, Manifest.permission.GET_ACCOUNTS));

        Host.GameActivity activity = Host.launch().get();
        assertFalse(Permission.checkAndRequest(Host.app(), Manifest.permission.GET_ACCOUNTS));
        // With an activity launched, the request goes through it with code 123, while
        // checkAndRequest itself returns false.
        assertEquals(123, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(Host.app()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        assertTrue(Permission.check(Host.app(), Manifest.permission.GET_ACCOUNTS));
        // After the grant, both lookups read the device accounts.
        assertEquals("player@gmail.com", com.welnolor.utility.Account.getGoogleAccount(Host.app()));
        assertEquals("tester", com.welnolor.utility.Account.getAccountByType(Host.app(), "com.chartboost"));
    }

    @Test
    public void connectivityFollowsTheActiveNetwork() {
        assertTrue(Connectivity.isNetworkConnected(Host.app()));
        Host.network(false);
        assertFalse(Connectivity.isNetworkConnected(Host.app()));
    }

    @Test
    public void gamesRoundTripsThroughGsonAsCachedAndReadsNullPrioritiesAsEmpty() {
        Games game = Host.game(7);
        game.setName("Runner");
        game.setAm_banner_w(320);
        game.setAm_banner_h(50);
        game.setPriority_video(null);

        Games cached = new Gson().fromJson(new Gson().toJson(game), Games.class);

        // A null video priority reads back as an empty string from the getter, while toString
        // prints the stored null.
        assertEquals("", game.getPriority_video());
        assertTrue(game.toString().contains(" priority_video='null'\n"));
        // Banner size prints height first: w 320 and h 50 give (50x320).
        assertTrue(game.toString().contains(" am_banner_size=(50x320)\n"));
        assertEquals(7, cached.getCode());
        assertEquals("Runner", cached.getName());
        assertNull(cached.getObjectId());
        // Gson leaves null fields out, so the cached copy prints '' where the original printed
        // 'null'; everything else survives unchanged.
        assertEquals(game.toString().replace("priority_video='null'", "priority_video=''"), cached.toString());
    }
}
