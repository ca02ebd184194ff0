/*
 * Runs the guest HEALTH tab of the Home screen against BackendServer and checks the rows, the
 * section screen and the detail screen that the app builds from the server's healthy tips.
 * guestTips reaches the tab through the login screen's browse-as-guest button, so every test
 * starts from a fresh Home screen. Tests that need other tips edit Seed.get()'s healthy_tips
 * object before the tab loads, or before they force a reload, so that the app's next request
 * returns the edited data. The last test starts a failing request and then destroys the screen,
 * and passes only if nothing throws while the failure comes back.
 */
package com.evnevo.cdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnevo.cdc.healthy.activity.HealthDetailActivity;
import com.evnevo.cdc.healthy.activity.HealthSectionActivity;
import com.evnevo.cdc.healthy.fragment.HealthHomeFragment;
import com.evnevo.cdc.login.activity.LoginActivity;
import com.evnevo.cdc.main.activity.HomeActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.Arrays;

import backend.Seed;

/** J22: the healthy tips home, a section and a tip's detail. */
public class HealthTest extends AppTest {

    /** Opens the HEALTH tab as a guest and waits for its rows. */
    private static RecyclerView guestTips() {
        // The login screen's btn_seemore enters the app without a session, and next then builds
        // the Home screen it starts.
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.btn_seemore);
        HomeActivity home = next(HomeActivity.class);
        RecyclerView rows = home.findViewById(R.id.health_page_recomm);
        // The adapter is set only once the tips response has arrived, so a null adapter means the
        // request is still out.
        waitUntil("the tips", () -> rows.getAdapter() != null);
        // Gives the main looper more turns after the adapter is set, so callers can ask for rows
        // at once.
        idle(200);
        return rows;
    }

    /**
     * A small screen and native graphics give views real bounds, which the check that the title
     * sits clear of BACK needs.
     */
    @Test
    @Config(qualifiers = "w320dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void guestOpensANutritionTipFromItsSection() {
        RecyclerView rows = guestTips();
        // texts keeps only visible, non-empty TextViews, so a section header yields exactly its
        // title and its link text.
        assertEquals(Arrays.asList("Nutrition Corner", "See details"), texts(row(rows, 3)));
        // The click goes to the header view inside the row, because that view opens the section.
        row(rows, 3).findViewById(R.id.health_card_header_view).performClick();

        HealthSectionActivity section = next(HealthSectionActivity.class);
        assertEquals("Nutrition Corner", ((TextView) section.findViewById(R.id.txt_title)).getText().toString());
        // The title's left edge must be at or past the back button's right edge, so the two never
        // overlap.
        assertTrue("the title runs under BACK", section.findViewById(R.id.txt_title).getLeft() >= section.findViewById(R.id.btn_back).getRight());
        RecyclerView cells = section.findViewById(R.id.health_page_section_recycler);
        // Row 1 of the section holds the second tip's two visible texts, its title and the line
        // below it.
        assertEquals(Arrays.asList("Calcium for growing bones", "Milk, tofu and greens"), texts(row(cells, 1)));
        row(cells, 1).performClick();

        HealthDetailActivity detail = next(HealthDetailActivity.class);
        assertEquals("Calcium for growing bones", ((TextView) detail.findViewById(R.id.health_page_detail_title)).getText().toString());
        WebView text = detail.findViewById(R.id.health_page_detail_text);
        // Loaded with a base URL, so a '%' or '#' in a tip is shown as it is.
        assertEquals("<p>Tofu, dairy and dark green vegetables provide calcium.</p>", shadowOf(text).getLastLoadDataWithBaseURL().data);
        // The picture arrives after the screen is shown, so the drawable is awaited rather than
        // asserted at once.
        ImageView picture = detail.findViewById(R.id.health_page_detail_header_image);
        waitUntil("the tip's picture", () -> picture.getDrawable() != null);
    }

    /**
     * Gson's addProperty stores a null type as JSON null, which the "No type" tip relies on.
     */
    private static JsonObject tip(String title, String type) {
        JsonObject tip = new JsonObject();
        tip.addProperty("title", title);
        tip.addProperty("type", type);
        return tip;
    }

    @Test
    public void tipsAreGroupedByTypeIntoTheHomeRows() {
        // The seed object is edited in place before guestTips, so the tab's first request already
        // returns these tips.
        JsonObject tips = Seed.get().getAsJsonObject("healthy_tips");
        JsonArray titles = new JsonArray();
        // From the assertions below: titles[1] heads the monthly_hot row and titles[2] the
        // nutrition row, while "Tips" appears in no row.
        for (String t : new String[] {"Tips", "Hot this month", "Eat well"}) titles.add(t);
        tips.add("titles", titles);
        JsonArray data = new JsonArray();
        data.add(tip("Featured one", "featured"));
        data.add(tip("Hot one", "monthly_hot"));
        data.add(tip("Only nutrition", "nutrition"));
        data.add(tip("A recipe", "recipe"));
        data.add(tip("No type", null));
        data.add(tip("Featured two", "featured"));
        data.add(tip("Hot two", "monthly_hot"));
        tips.add("data", data);

        RecyclerView rows = guestTips();
        // Five rows: the featured cells, the hot header, the hot cells, the nutrition header and
        // the nutrition cell; the recipe tip and the untyped tip fall out.
        assertEquals(5, rows.getAdapter().getItemCount());
        // The two featured tips share one row even though other tips lie between them in the data.
        assertEquals(Arrays.asList("Featured one", "Featured two"), texts(row(rows, 0)));
        assertEquals(Arrays.asList("Hot this month", "See details"), texts(row(rows, 1)));
        assertEquals(Arrays.asList("Hot one", "Hot two"), texts(row(rows, 2)));
        assertEquals(Arrays.asList("Eat well", "See details"), texts(row(rows, 3)));
        assertEquals(Arrays.asList("Only nutrition"), texts(row(rows, 4)));

        // The tab loads the tips twice (on creation and on resume); the section still lists each once.
        row(rows, 1).findViewById(R.id.health_card_header_view).performClick();
        HealthSectionActivity section = next(HealthSectionActivity.class);
        RecyclerView cells = section.findViewById(R.id.health_page_section_recycler);
        assertEquals("Hot this month", ((TextView) section.findViewById(R.id.txt_title)).getText().toString());
        // texts over the whole list reads every visible cell, so a tip listed twice would appear
        // four times here.
        assertEquals(Arrays.asList("Hot one", "Hot two"), texts(cells));
    }

    @Test
    public void tipsComeBackFreshWhenHomeReturnsEvenWithNoNutritionTip() {
        RecyclerView rows = guestTips();
        // Six rows come from the unedited seed; the replacement data below has only a featured and
        // a hot tip.
        assertEquals(6, rows.getAdapter().getItemCount());
        // The list's context is the Home activity that holds the tab, which the pause and resume
        // calls need.
        HomeActivity home = (HomeActivity) rows.getContext();
        JsonArray data = new JsonArray();
        data.add(tip("Featured now", "featured"));
        data.add(tip("Hot now", "monthly_hot"));
        Seed.get().getAsJsonObject("healthy_tips").add("data", data);

        // Home comes back to the front, as when a tip's screen closes.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(home);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(home);
        // The reload is asynchronous, so the test waits for the count to change from six to four.
        waitUntil("the new tips", () -> rows.getAdapter().getItemCount() == 4);
        assertEquals(Arrays.asList("Featured now"), texts(row(rows, 0)));
        assertEquals(Arrays.asList("Hot now"), texts(row(rows, 2)));
    }

    @Test
    public void tipsFailingAfterTheUserLeftDoNotCrash() {
        RecyclerView rows = guestTips();
        HomeActivity home = (HomeActivity) rows.getContext();
        // Lets the requests from the tab's start finish, so the request started below is the only
        // one in flight.
        settle();
        HealthHomeFragment tips = (HealthHomeFragment) home.getSupportFragmentManager().findFragmentByTag("HEALTH");
        // Makes the next getHealthyTips request fail, with status 0 rather than the 500 used
        // elsewhere.
        Seed.outage("getHealthyTips", 0);
        // Calls the fragment's loader directly to start exactly one request before the screen goes
        // away.
        tips.apiGetHealthyTips();
        // The user leaves before the failure comes back.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(home);
        ShadowInstrumentation.getInstrumentation().callActivityOnStop(home);
        ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(home);
        // The fragment is detached before the failure arrives, which is the case this test covers.
        assertFalse(tips.isAdded());
        // Delivers the failure to the detached fragment; an exception on the main looper here
        // would fail the test.
        settle();
    }
}
