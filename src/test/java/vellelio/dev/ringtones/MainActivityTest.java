/*
 * Drives MainActivity under Robolectric through its list, banner, rating dialog, drawer items and
 * up button. Every test begins with start(), which builds the activity through setup and drains
 * the main looper so the dialog and list layout it posts have happened before anything is checked.
 * The rating answer lives in the MyPrefs preferences under hasRated, which survive a second start
 * within one test, so a test can call start() twice to see whether the dialog comes back. Started
 * intents are read back from the activity's shadow, oldest first.
 */
package vellelio.dev.ringtones;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.Menu;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The web form of the store page, expected both as the browser fallback for rating and as the
     * shared text.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=vellelio.dev.ringtones";

    /**
     * Package-private so PlayRingTest opens the player from the same freshly started main screen.
     */
    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static boolean hasRated() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
                .getBoolean("hasRated", false);
    }

    /**
     * Assumes the newest dialog is the rating AlertDialog; the idle lets work posted by the click
     * run before the caller checks anything.
     */
    private static void tapRating(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void startShowsTheRingtonesInOrderAndABanner() {
        MainActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.list);
        // The count, together with the first row's title and performer, checks that the whole list
        // is bound and starts with the expected ringtone.
        assertEquals(52, list.getAdapter().getItemCount());
        TextView title = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ring_title);
        TextView performer = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ring_performer);
        assertEquals("توكلت في رزقي على الله خالقي", title.getText().toString());
        assertEquals("محمد طارق", performer.getText().toString());
        LinearLayout banner = activity.findViewById(R.id.banner_container);
        assertTrue(banner.getChildAt(0) instanceof AdView);
    }

    @Test
    public void ratingYesOpensTheStoreAppAndIsNotAskedAgain() {
        MainActivity activity = start();
        tapRating(DialogInterface.BUTTON_POSITIVE);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        // Robolectric by default starts any intent without resolving it, so this path is the
        // market URI aimed at the store app's package.
        assertEquals("market://details?id=vellelio.dev.ringtones", rate.getDataString());
        assertEquals("com.android.vending", rate.getPackage());
        assertTrue(hasRated());
        // Counting shown dialogs before and after a second start proves no new rating dialog
        // appears once hasRated is true.
        int shown = ShadowDialog.getShownDialogs().size();
        start();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void rateWithoutTheStoreAppOpensTheWebPage() {
        // With activity checking on, only intents with a registered resolver can start;
        // registering just the web URL makes the market intent fail and forces the fallback.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE)), browser);
        MainActivity activity = start();
        tapRating(DialogInterface.BUTTON_POSITIVE);
        assertEquals(STORE, shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(hasRated());
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        // The drawer's rate item goes through the same fallback even though hasRated is already
        // set.
        menu.performIdentifierAction(R.id.nav_rate, 0);
        assertEquals(STORE, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void ratingNoIsStoredAndDismissIsAskedAgain() {
        start();
        // Cancelling closes the dialog without an answer, so hasRated stays false and the next
        // start shows exactly one more dialog.
        ShadowDialog.getLatestDialog().cancel();
        assertFalse(hasRated());
        int shown = ShadowDialog.getShownDialogs().size();
        MainActivity activity = start();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        // Declining starts nothing but still records hasRated, so the question is not repeated.
        tapRating(DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(hasRated());
    }

    @Test
    public void drawerItemsStartTheirIntents() {
        MainActivity activity = start();
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        // items and pages are parallel arrays: the item at index i must start an ACTION_VIEW
        // intent whose data is pages[i].
        int[] items = {R.id.nav_moreApps, R.id.nav_rate, R.id.nav_privacy, R.id.nav_conditions};
        String[] pages = {"https://play.google.com/store/apps/developer?id=SampleStudio",
                "market://details?id=vellelio.dev.ringtones", activity.getString(R.string.privacy),
                activity.getString(R.string.terms)};
        for (int i = 0; i < items.length; i++) {
            menu.performIdentifierAction(items[i], 0);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals(pages[i], started.getDataString());
        }
        menu.performIdentifierAction(R.id.nav_share, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("مشاركة عبر", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(STORE, send.getStringExtra(Intent.EXTRA_TEXT));

        assertFalse(activity.onNavigationItemSelected(menu.findItem(R.id.nav_home)));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void upAtHomeOpensTheDrawer() {
        MainActivity activity = start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Closed at first, so the later assertion shows that the up action is what opened it.
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(activity.onSupportNavigateUp());
        // The host draws no frames: one late computeScroll settles the drawer's slide.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(getMainLooper()).idle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }
}
