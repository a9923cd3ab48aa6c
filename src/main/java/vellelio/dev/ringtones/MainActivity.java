/*
 * Hosts the app's main screen: a toolbar, a navigation drawer tied to the navigation graph, a
 * bottom banner ad and a one-time prompt to rate the app in the store. onCreate builds the view
 * from the binding and shows the rating prompt unless a saved flag says it was answered. It then
 * starts the ads through the shared AdNetwork instance and wires the toolbar and drawer to the
 * NavController. Drawer taps reach onNavigationItemSelected, which opens store, share, privacy or
 * terms links through intents instead of navigating. onResume asks for an interstitial load each
 * time the screen returns.
 */
package vellelio.dev.ringtones;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.gms.ads.AdSize;
import com.google.android.material.navigation.NavigationView;

import vellelio.dev.ringtones.databinding.ActivityMainBinding;
import vellelio.dev.ringtones.models.AdNetwork;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    LinearLayout adContainerView;
    Toolbar toolbar;


    private AppBarConfiguration mAppBarConfiguration;
    private ActivityMainBinding binding;
    private static final int REQUEST_WRITE_STORAGE = 456;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Forces the light theme for every activity in the app process, not only this one, before
        // the layout is inflated.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The dialog is only built and shown here, so the rest of onCreate goes on while it is on
        // screen.
        RateDialoge();
        adContainerView = findViewById(R.id.banner_container);
        // The banner goes into banner_container; the same AdNetwork instance is then asked to show
        // an interstitial and to load one, in that order.
        AdNetwork.getInstance(MainActivity.this).loadBannerAdNetwork(adContainerView, AdSize.BANNER);
        AdNetwork.getInstance(MainActivity.this).showInterstitialAdNetwork();
        AdNetwork.getInstance(MainActivity.this).loadInterstitialAdNetwork();
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView title = findViewById(R.id.title);
        Typeface termina = Typeface.createFromAsset(getAssets(), "font2.ttf");
        title.setTypeface(termina);
        DrawerLayout drawer = binding.drawerLayout;
        NavigationView navigationView = binding.navView;
        // Only nav_home is a top-level destination, so the toolbar shows the drawer toggle there
        // and an up arrow on any other destination.
        mAppBarConfiguration = new AppBarConfiguration.Builder(R.id.nav_home)
                .setOpenableLayout(drawer)
                .build();
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment_content_main);
        NavigationUI.setupActionBarWithNavController(this, navController, mAppBarConfiguration);
        NavigationUI.setupWithNavController(navigationView, navController);
        // Must come after setupWithNavController: NavigationView keeps a single item listener, so
        // this call replaces the one that would navigate, and drawer taps go to
        // onNavigationItemSelected instead.
        navigationView.setNavigationItemSelectedListener(this);
    }


    /**
     * Reads hasRated from the private MyPrefs file; while it is false, an alert offers to open the
     * store page. Either button sets the flag, so the prompt stops appearing; closing the dialog
     * without a button, such as with back, sets nothing, and it shows again on the next onCreate.
     */
    private void RateDialoge() {
        SharedPreferences prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);

        boolean hasRated = prefs.getBoolean("hasRated", false);

        if (!hasRated) {
            // إظهار النافذة
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("تقييم التطبيق");
            builder.setMessage("هل ترغب في تقييم التطبيق؟");
            builder.setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // Pinning the Play Store package makes the market link open there; if no
                        // activity handles it, the ActivityNotFoundException branch opens the web
                        // page for the same id.
                        Intent rate = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=vellelio.dev.ringtones"));
                        rate.setPackage("com.android.vending");
                        startActivity(rate);
                    } catch (ActivityNotFoundException e) {
                        Intent rate = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=vellelio.dev.ringtones"));
                        startActivity(rate);
                    }

                    // حفظ القيمة المنطقية على أنها true
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("hasRated", true);
                    // apply() writes in the background, so the flag is saved without blocking the
                    // click on the UI thread.
                    editor.apply();

                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("لا شكرًا", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // حفظ القيمة المنطقية على أنها true
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("hasRated", true);
                    editor.apply();

                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true makes the inflated main menu appear in the action bar.
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment_content_main);
        // navigateUp opens the drawer on nav_home or pops the back stack elsewhere; only when it
        // handles nothing does the default up behaviour run.
        return NavigationUI.navigateUp(navController, mAppBarConfiguration)
                || super.onSupportNavigateUp();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate as well as on every return to the screen, so an interstitial load is
        // requested each time.
        AdNetwork.getInstance(MainActivity.this).loadInterstitialAdNetwork();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Each handled case starts an external activity and returns true to mark the tap consumed.
        int id = item.getItemId();
        Uri uri;

        switch (id) {
            case R.id.nav_moreApps:
                uri = Uri.parse("https://play.google.com/store/apps/developer?id=SampleStudio");
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                return true;
            case R.id.nav_rate:
                Intent rate = new Intent(Intent.ACTION_VIEW);
                // Unlike RateDialoge, no store package is pinned here, so any app that handles
                // market: links may open it; with none, the web page is opened as there.
                rate.setData(Uri.parse("market://details?id=" + this.getPackageName()));
                try {
                    startActivity(rate);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + this.getPackageName())));
                }
                return true;

            case R.id.nav_share:

                // Shares only the store link for this package, as plain text, through a chooser.
                String shareMessage = "https://play.google.com/store/apps/details?id="
                        + this.getPackageName();
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "مشاركة عبر"));
                return true;

            case R.id.nav_privacy:
                // The privacy and terms links come from string resources, so they can change
                // without code edits.
                uri = Uri.parse(getString(R.string.privacy));
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                return true;

            case R.id.nav_conditions:
                uri = Uri.parse(getString(R.string.terms));
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                return true;
            default:
                // Any other item is passed on to the activity's options-menu handling.
                return super.onOptionsItemSelected(item);
        }
    }

}
