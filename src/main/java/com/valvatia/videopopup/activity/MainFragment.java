/*
 * Builds the home screen: it inflates fragment_main, loads a banner ad into its container and
 * wires three buttons. My creation starts loading a Google interstitial and opens the gallery in
 * fullscreen mode. Start starts loading a Facebook interstitial and opens the gallery in popup
 * mode, but on Marshmallow and later only if overlay permission is granted; otherwise a dialog
 * leads to the overlay settings. Both launches read the config loaded in onCreateView. Each ad
 * shows itself when its load finishes, while the gallery starts at once.
 */
package com.valvatia.videopopup.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dorsalia.inputgallary.gallery.GalleryActivityNew;
import com.dorsalia.inputgallary.gallery.config.InputLibraryConfig;
import com.dorsalia.service.StaaticVariable;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.valvatia.videopopup.R;

public class MainFragment extends Fragment {
    private AdView adView;
    /**
     * Facebook interstitial, replaced by a new instance on each Start tap.
     */
    private InterstitialAd interstitialAd;
    /**
     * Google interstitial, replaced on each My creation tap and read again by showInterstitial.
     */
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    /**
     * Loaded once in onCreateView and read by both launch buttons to fill the gallery extras.
     */
    InputLibraryConfig inputLibraryConfig;

    /**
     * Creates a new Facebook interstitial with the application context and the fb_full placement
     * id, then loads it. The listener shows the ad as soon as it loads.
     */
    private void showFullAd() {
        interstitialAd = new InterstitialAd(getActivity().getApplicationContext(), getString(R.string.fb_full));

        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Failures are only logged. The gallery has already been started, so nothing waits
                // on this ad.
                Log.i("error", "msg-->" + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }


            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }
        });
        interstitialAd.loadAd();
    }

    /**
     * Creates a new Google interstitial for the interstitial_full_screen unit and starts a load.
     * The listener then shows the ad through showInterstitial once loading completes.
     */
    public void showgoogle() {
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(getActivity().getApplicationContext());
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
                showInterstitial();
            }
        });
    }

    /**
     * Shows the ad only when it reports being loaded. Otherwise the call has no effect.
     */
    private void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.fragment_main, viewGroup, false);
        // Loaded before any listener is attached, because the click handlers read it.
        inputLibraryConfig = InputLibraryConfig.getSettings(getActivity());

        rootView.findViewById(R.id.ll_Mycreation).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The ad shows when its load finishes, by which time the gallery may already be
                // open.
                showgoogle();
                StaaticVariable.firstActivitybuttonClicked = true;
                Intent intent = new Intent(getActivity(), GalleryActivityNew.class);
                intent.putExtra("flag", inputLibraryConfig.get_Videocount_Type());
                intent.putExtra("inputType", inputLibraryConfig.get_Input_Type());
                // This extra is the only one that differs between the two gallery launches:
                // "fullscreen" here and "popumode" from Start.
                intent.putExtra("fullscreenmode", "fullscreen");
                startActivity(intent);

            }
        });

        RelativeLayout adView_rl = (RelativeLayout) rootView.findViewById(R.id.adViewContainer);
        // The banner uses the application context, the fb_banner placement id and the fixed 320 by
        // 50 size. It starts loading as soon as the view is built.
        adView = new AdView(getActivity().getApplicationContext(), getString(R.string.fb_banner), AdSize.BANNER_320_50);
        adView_rl.addView(adView);
        adView.loadAd();

        rootView.findViewById(R.id.ll_Start).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showFullAd();
                StaaticVariable.firstActivitybuttonClicked = true;
                // Before Marshmallow the overlay permission is granted at install time and
                // Settings.canDrawOverlays does not exist, so the gallery opens directly.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

                    Intent intent = new Intent(getActivity(), GalleryActivityNew.class);
                    intent.putExtra("flag", inputLibraryConfig.get_Videocount_Type());
                    intent.putExtra("inputType", inputLibraryConfig.get_Input_Type());
                    intent.putExtra("fullscreenmode", "popumode");
                    startActivity(intent);
                } else {

                    if (Settings.canDrawOverlays(getActivity())) {

                        Intent intent = new Intent(getActivity(), GalleryActivityNew.class);
                        intent.putExtra("flag", inputLibraryConfig.get_Videocount_Type());
                        intent.putExtra("inputType", inputLibraryConfig.get_Input_Type());
                        intent.putExtra("fullscreenmode", "popumode");
                        startActivity(intent);

                    } else {
                        //If the draw over permission is not available ask the user to open the settings screen
                        //to grant the permission.

                        showAlertDialog(getActivity(), "Permission needed", getString(R.string.System_permission_dialog_message));

                    }
                }
            }
        });

        rootView.findViewById(R.id.link).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")));
            }
        });
        return rootView;
    }


    /**
     * Builds a dialog that cannot be cancelled, so back and outside taps do not close it and the
     * user must pick a button. A null title skips setTitle.
     */
    public void showAlertDialog(Activity activity, String title, CharSequence message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.MyAlertDialogStyle));
        if (title != null) {
            alertDialog.setTitle(title);
        }
        alertDialog.setMessage(message);
        // The positive slot carries Cancel and the negative slot carries Open Settings. The
        // listener classes, not the slots, decide what each button does.
        alertDialog.setPositiveButton("Cancel", new CancelClickListener(this));
        alertDialog.setNegativeButton("Open Settings", new OpenSettingsClickListener(this));
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    class CancelClickListener implements DialogInterface.OnClickListener {
        CancelClickListener(MainFragment mainFragment) {
        }

        public void onClick(DialogInterface dialog, int which) {
            // Cancels the dialog and takes no further action, so the gallery is not opened.
            dialog.cancel();
        }
    }


    class OpenSettingsClickListener implements DialogInterface.OnClickListener {
        OpenSettingsClickListener(MainFragment mainFragment) {
        }

        public void onClick(DialogInterface dialog, int which) {
            // Opens the overlay settings screen. The alert dialog closes by itself after a button
            // click.
            requestManageOverlayPermission();
        }
    }

    /**
     * Request code sent with the settings intent, so a result callback can recognise this request.
     */
    private int REQUEST_OVERLAY_PERMISSION = 101;

    /**
     * Opens the system overlay settings only on Marshmallow or later and only while the permission
     * is missing. In any other case the call does nothing.
     */
    public void requestManageOverlayPermission() {
        //From Marshmallow onwards the overlay permission has to be requested
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            //If the draw over permission is not available open the settings screen
            //to grant the permission.
            if (!Settings.canDrawOverlays(getActivity())) {

                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + MainFragment.this.getContext().getPackageName()));
                startActivityForResult(intent, REQUEST_OVERLAY_PERMISSION);
            }

        }
    }
}
