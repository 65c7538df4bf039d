/*
 * Robolectric tests of what the application does at startup, plus two formatting utilities.
 * Robolectric has already run the app's onCreate before each test, on empty preferences, so the
 * first asserts see its seeding. The tests then write preferences with commit(), call onCreate
 * again as a restart, and read back what it kept, reset or removed. The second test shows that a
 * leftover DEBUG_MODE of 1 makes startup undo the debug keys, restore the default dealer id and
 * delete a cached ad.png.
 */
package com.hikvision.park.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.hikvision.common.util.AmountUtils;
import com.hikvision.park.common.util.ValidityDateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GlobalApplicationTest {

    private final GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Test
    public void startSeedsDealerIdOnlyWhenAbsentAndClearsBranchSign() {
        // Nothing has been written yet, so 104 can only come from the onCreate that Robolectric
        // ran when it created the app.
        assertEquals(104L, prefs.getLong("driverDealerId", 0));

        prefs.edit().putLong("driverDealerId", 7L).putString("branch_sign", "b1").commit();
        // A second onCreate acts as a restart with preferences already present; the stored 7
        // survives, so the default is written only when the key is missing.
        app.onCreate();
        assertEquals(7L, prefs.getLong("driverDealerId", 0));
        // The key is rewritten to "" rather than removed: a removed key would return the null
        // default here.
        assertEquals("", prefs.getString("branch_sign", null));
    }

    @Test
    public void debugModeLeftOnUndoesEveryDebugOverride() throws Exception {
        File cached = new File(app.getCacheDir(), "ad.png");
        // The assertTrue proves the file did not exist before, so its absence after onCreate can
        // only be the startup's doing.
        assertTrue(cached.createNewFile());
        prefs.edit().putInt("DEBUG_MODE", 1).putLong("driverDealerId", 7L)
                .putString("DEBUG_CITY", "北京市").putString("DEBUG_MSP_URL", "http://127.0.0.1:1/")
                .putInt("UI_CONFIG_TYPE", 2).commit();

        app.onCreate();

        assertEquals(0, prefs.getInt("DEBUG_MODE", -1));
        // Unlike the plain restart above, the stored 7 is replaced by 104 here, because debug mode
        // being on resets the dealer id too.
        assertEquals(104L, prefs.getLong("driverDealerId", 0));
        assertFalse(prefs.contains("DEBUG_CITY") || prefs.contains("DEBUG_MSP_URL") || prefs.contains("UI_CONFIG_TYPE"));
        assertFalse(cached.exists());
    }

    @Test
    public void amountsInFenShowInYuanAndBagExpiryDatesCountMonthsAsThirtyDays() {
        // Fen are hundredths of a yuan: 1250 gives "12.50" and 5 gives "0.05", so the result
        // always has two decimals and a leading zero.
        assertEquals("12.50", AmountUtils.fen2yuan(1250));
        assertEquals("0.05", AmountUtils.fen2yuan(5L));
        // With 6 and 1, the result is 180 days counted from and including the start: 2019/05/07
        // plus 179 days is 2019/11/02.
        assertEquals("2019/11/02", ValidityDateUtil.getExpireDate("2019/05/07", 6, 1));
        // With 1 and 2, the result is the day before the same date a year later: 2020/08/31 less
        // one day is 2020/08/30.
        assertEquals("2020/08/30", ValidityDateUtil.getExpireDate("2019/08/31", 1, 2));
        // A start date with dashes is not parsed, and the result is "" rather than an exception.
        assertEquals("", ValidityDateUtil.getExpireDate("2019-05-07", 6, 1));
    }
}
