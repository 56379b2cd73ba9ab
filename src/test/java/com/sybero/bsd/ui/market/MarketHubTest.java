/*
 * Seeds one favourite of listing 2001 and one order of user 1 in status 3, opens the market hub,
 * and checks its four counter views: one and three read 1, while two and four stay 0. text() reads
 * a TextView's current text by its id.
 */
package com.sybero.bsd.ui.market;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.MainMenuActivity;
import com.sybero.bsd.ui.activities.usercenter.BusinessStatusActivity;
import com.sybero.bsd.ui.activities.usercenter.UserCenterActivity;

import org.junit.Test;

/** The market hub in the user centre counts the caller's listings, favourites and orders. */
public class MarketHubTest extends MarketSteps {

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void hubCounters() {
        JsonObject fav = new JsonObject();
        fav.addProperty("userId", "1");
        fav.addProperty("productId", "2001");
        fav.addProperty("collectType", "1");
        state.table("marketCollections").add(fav);
        // seedOrder makes user 1 the buyer of listing 2001, the same product as the favourite.
        seedOrder(3);
        BusinessStatusActivity hub = openHub("13800000001");
        assertEquals("1", text(hub, R.id.one));
        assertEquals("0", text(hub, R.id.two));
        assertEquals("1", text(hub, R.id.three));
        assertEquals("0", text(hub, R.id.four));
    }
}
