/*
 * Checks which home-grid tiles LoginLib builds from a login's comma-separated rights and member
 * type, by rebuilding the tile list and reading back its names.
 */
package com.norvalia;

import static org.junit.Assert.assertEquals;

import com.norvalia.BeansLib.HomepageGeSe;
import com.norvalia.BeansLib.ResponseString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The home grid shows the tiles whose codes the login's MRIGHTS grant, in the table's order. */
@RunWith(RobolectricTestRunner.class)
public class LoginLibTest {

    /**
     * All inputs are statics in ResponseString and Constants, so each call overwrites the last
     * test's values; the tiles are read from Constants.finalArray after setFunctions has run.
     */
    private static List<String> tiles(String rights, int memberType) {
        ResponseString.setRights(rights.split(","));
        Constants.membertype = memberType;
        Constants.rtlevel = 3;
        Constants.themeDetail = "Default";
        new LoginLib(RuntimeEnvironment.getApplication());
        LoginLib.setHashMap();
        LoginLib.setFunctions();
        List<String> names = new ArrayList<>();
        for (HomepageGeSe tile : Constants.finalArray) {
            names.add(tile.getName());
        }
        return names;
    }

    @Test
    public void retailerSeesOnlyGrantedTilesInTableOrder() {
        assertEquals(List.of("Prepaid", "Postpaid", "Money Transfer"), tiles("415,401,403", 3));
        assertEquals(R.drawable.money_transfer, Constants.finalArray.get(2).getDrawableId());
    }

    @Test
    public void distributorGetsTheDistributorTableAndUnknownCodesAreIgnored() {
        // Split keeps the space in " 401"; neither that entry nor 999 adds a tile here.
        assertEquals(List.of("Topup", "Registration"), tiles("302,301,999, 401", 2));
    }
}
