package vellelio.dev.ringtones.models;

import android.content.Context;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import vellelio.dev.ringtones.R;

/**
 * The app's banners and its one interstitial, over the Google Mobile Ads SDK. The unit ids are
 * string resources. One instance serves every screen, so an interstitial loaded on one screen can
 * be shown on another.
 */
public class AdNetwork {
    private static AdNetwork instance;
    private final Context context;
    private final InterstitialAd interstitialAd;

    private AdNetwork(Context context) {
        this.context = context;
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.interstitial_ad_unit_id));
    }

    public static AdNetwork getInstance(Context context) {
        if (instance == null) {
            instance = new AdNetwork(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Adds a banner of the given size to the container and requests its ad.
     */
    public void loadBannerAdNetwork(LinearLayout container, AdSize adSize) {
        AdView adView = new AdView(container.getContext());
        adView.setAdSize(adSize);
        adView.setAdUnitId(context.getString(R.string.banner_ad_unit_id));
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Requests an interstitial unless one is already loaded or on its way.
     */
    public void loadInterstitialAdNetwork() {
        if (!interstitialAd.isLoaded() && !interstitialAd.isLoading()) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Shows the interstitial only once it has loaded; otherwise does nothing.
     */
    public void showInterstitialAdNetwork() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
