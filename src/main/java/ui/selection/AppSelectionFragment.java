/*
 * Shows a screen with two choices, each opening a different activity and closing the hosting one,
 * and may fill two slots with ads after a short delay. onCreateView inflates the layout, builds
 * the progress dialog and click handlers, and posts the delayed ad step on a Handler. That step
 * reads the ads flag and show sequence from AdPreferences and checks the network through AppUtils
 * before calling loadGoogleAd, loadFacebookBanner or both. onDestroy clears the pending step,
 * closes the dialog and destroys the banner view.
 */
package ui.selection;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.BrabeRel.Adele.Activities.NavigationDrawerActivity;
import com.BrabeRel.Adele.Player.Activitys.MainActivity;
import com.BrabeRel.Adele.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;

import app.lyrics.core.ads.AdLoader;
import ad.preferences.AdPreferences;

public class AppSelectionFragment extends Fragment {

    /**
     * Taken from getActivity() in onCreateView, and only while still null.
     */
    Context context;
    LinearLayout lyricsAppLayout, musicPlayerLayout;
    com.BrabeRel.Adele.UtilityClass.AppUtils userSettings;
    ProgressDialog progressDialog;
    FrameLayout adContainer;
    String logTag = "_*_**__*_*_*_";
    /**
     * Set only when loadFacebookBanner runs; kept so onDestroy can destroy it.
     */
    AdView bannerAdView;
    /**
     * Created in onCreateView; onDestroy treats it being non-null as the sign that the dialog
     * exists too.
     */
    Handler adHandler;

    public AppSelectionFragment() {
    }

    /**
     * Starts the Audience Network SDK, then creates a 90-dp-tall banner with the id from
     * AdPreferences.getFbBannerId, adds it to banner_container and starts loading.
     */
    private void loadFacebookBanner(View view) {

        AudienceNetworkAds.initialize(context);
        bannerAdView = new AdView(context, AdPreferences.getFbBannerId(context), AdSize.BANNER_HEIGHT_90);
        LinearLayout bannerContainer = view.findViewById(R.id.banner_container);
        bannerContainer.addView(bannerAdView);
        bannerAdView.loadAd();
        // All four callbacks are empty, so load errors, clicks and impressions are not acted on
        // here.
        AdListener listener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
        bannerAdView.setAdListener(listener);

    }

    private void loadGoogleAd(View view) {

        // Hands the fl_ad_view container and the activity to AdLoader; the result code passed to
        // onAdLoadResult is not used.
        adContainer = view.findViewById(R.id.fl_ad_view);
        Log.d(logTag, "LoadGoogleAd: ");
        AdLoader loader = new AdLoader(getActivity(), adContainer, new AdLoader.AdLoadListener() {
            @Override
            public void onAdLoadResult(int result) {

            }
        });
        loader.loadAd();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view itself.
        View rv = inflater.inflate(R.layout.fragment_app_selection, container, false);


        if (context == null) {
            context = getActivity();
        }
        // Used only for the network check in the delayed ad step.
        userSettings = new com.BrabeRel.Adele.UtilityClass.AppUtils(context);

        lyricsAppLayout = rv.findViewById(R.id.ll_lyrics_app);
        musicPlayerLayout = rv.findViewById(R.id.ll_music_player);

        progressDialog = new ProgressDialog(getActivity(),
                R.style.MyTheme);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(false);
        // The dialog cannot be dismissed by the user; it stays up until the fragment is destroyed.
        progressDialog.setCancelable(false);

        musicPlayerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // Shows the spinner, starts the player activity and finishes the host so Back
                    // does not return here; any exception is printed and nothing else happens.
                    progressDialog.show();

                    getActivity().startActivity(new Intent(getActivity(), MainActivity.class));
                    getActivity().finish();
                } catch (Exception es) {
                    es.printStackTrace();
                }

            }
        });

        lyricsAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Same flow as the player choice, but it opens NavigationDrawerActivity.
                    progressDialog.show();
                    getActivity().startActivity(new Intent(getActivity(), NavigationDrawerActivity.class));
                    getActivity().finish();
                } catch (Exception es) {
                    es.printStackTrace();
                }

            }
        });

        // Final copy so the anonymous Runnable can capture the inflated view.
        final View finalRv = rv;
        // Created on the main thread, so the posted runnable runs there too and may touch views.
        adHandler = new Handler();
        // Ad loading is deferred by 120 ms after view creation and runs only when ads are enabled
        // and the network is up. onDestroy drops it if the fragment goes first.
        adHandler.postDelayed(new Runnable() {

            @Override
            public void run() {

                // With the default "false" flag, both ad loads are skipped.
                if (AdPreferences.getAdShown(getActivity()).equalsIgnoreCase("true")) {

                    if (userSettings.isNetworkConnected()) {
                        // Sequence "2" skips the Google ad, "1" skips the Facebook banner
                        if (!AdPreferences.getAdShowSequence(getActivity()).equalsIgnoreCase("2"))
                            loadGoogleAd(finalRv);
                        if (!AdPreferences.getAdShowSequence(getActivity()).equalsIgnoreCase("1"))
                            loadFacebookBanner(finalRv);
                    }
                }


            }
        }, 120L);
        return rv;
    }


    @Override
    public void onDestroy() {
        // The handler and the dialog are made with the view.
        if (adHandler != null) {
            // Passing null removes every pending callback and message, including the delayed ad
            // step.
            adHandler.removeCallbacksAndMessages(null);
            progressDialog.dismiss();
        }
        if (bannerAdView != null) {
            // Releases the banner view's resources.
            bannerAdView.destroy();
        }
        super.onDestroy();
    }
}
