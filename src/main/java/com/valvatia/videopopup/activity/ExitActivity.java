/*
 * Shows an exit confirmation screen with three buttons that onCreate wires up: rate, yes and no.
 * Yes sets the result to RESULT_OK and opens a full-screen translucent dialog with an animated
 * check mark; the confirm button inside that dialog finishes the activity. No and the back key
 * finish the activity without changing the result, which stays RESULT_CANCELED unless yes was
 * tapped earlier. Rate opens this app's store page and shows a toast if nothing can open the link.
 */
package com.valvatia.videopopup.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvatia.videopopup.R;

public class ExitActivity extends Activity {

    /**
     * Buttons
     */
    private TextView yes, no;
    private TextView btnRate;

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Closes the screen without setting a result, so the caller sees RESULT_CANCELED unless
        // yes ran before.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        this.bindConfirmExit();
    }
    /**
     * Looks up the three buttons in activity_exit and attaches their listeners. It must run after
     * setContentView, or findViewById returns null and setOnClickListener throws.
     */
    private void bindConfirmExit() {
        this.no = (TextView) findViewById(R.id.btnNo);
        this.yes = (TextView) findViewById(R.id.btnYes);
        this.btnRate = (TextView) findViewById(R.id.btnRate);
        this.btnRate.setOnClickListener(new RateClickListener(this));
        this.yes.setOnClickListener(new ConfirmClickListener(this));
        this.no.setOnClickListener(new FinishClickListener(this));
    }

    private void openFinalDialog() {
        // Theme_Translucent lets the activity show through the parts of the dialog layout that are
        // not drawn.
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ExitActivity.this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // The dialog covers the whole display.
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        // Asking for no title has to come before setContentView on the dialog, because window
        // features cannot be requested once content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setContentView(R.layout.dialog_exit);
        dialog.getWindow().setLayout(width, height);
        // Touching outside cancels only the dialog; the activity stays open and still holds
        // RESULT_OK.
        dialog.setCanceledOnTouchOutside(true);
        // The key listener swallows back, so this dialog closes only through its confirm button or
        // a touch outside.
        dialog.setOnKeyListener(new DialogKeyListener(this));
        TextView yes = (TextView) dialog.findViewById(R.id.final_yes);
        final ImageView imageView = (ImageView) dialog.findViewById(R.id.check);
        // The check image in dialog_exit must hold an animation-list drawable or this cast throws.
        // setVisible(true, true) resets the animation to its first frame before start runs it.
        AnimationDrawable checkAnimation = (AnimationDrawable) imageView.getDrawable();
        checkAnimation.setCallback(imageView);
        checkAnimation.setVisible(true, true);
        checkAnimation.start();

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish only schedules the teardown, so the dismiss that follows still runs and
                // closes the dialog window along with the activity.
                ExitActivity.this.finish();
                imageView.clearAnimation();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    class DialogKeyListener implements DialogInterface.OnKeyListener {
        DialogKeyListener(ExitActivity exitActivity) {
        }

        /**
         * Returns true for back, consuming both its down and up events, and false for every other
         * key so those get normal handling.
         */
        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            return false;
        }
    }

    class ConfirmClickListener implements View.OnClickListener {
        ConfirmClickListener(ExitActivity exitActivity) {
        }

        public void onClick(View view) {
            // Set before the dialog opens, so it still holds if the screen is left another way
            // afterwards.
            ExitActivity.this.setResult(RESULT_OK);
            ExitActivity.this.openFinalDialog();
        }
    }

    class RateClickListener implements View.OnClickListener {
        final ExitActivity activity;

        RateClickListener(ExitActivity exitActivity) {
            this.activity = exitActivity;
        }

        public void onClick(View view) {
            // Builds the store URL from this app's package name, so the link follows whatever
            // package id is installed. NEW_TASK with CLEAR_TASK starts the viewer in a fresh task
            // rather than on top of this one.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // Reached when no installed app can handle the link; the toast takes the place of
                // a crash.
                Toast.makeText(this.activity, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
            }
        }
    }

    class FinishClickListener implements View.OnClickListener {
        FinishClickListener(ExitActivity exitActivity) {
        }

        public void onClick(View view) {
            // No ends the screen without touching the result.
            ExitActivity.this.finish();
        }
    }
}
