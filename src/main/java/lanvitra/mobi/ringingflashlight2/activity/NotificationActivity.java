/*
 * Settings screen for how the flashlight blinks on notifications. It edits five stored values: on
 * length, off length, strobe count, flash times and alert interval. Each value is shown on a seek
 * bar, with minus and plus buttons and a caption label. The seek bars and buttons write to the
 * same SpUtil keys, and the labels show each raw progress plus a fixed offset. A shared test flag
 * tracks a running test blink. Pausing the screen, the back button, the test button's second press
 * and any progress change all stop the blink, so the next test uses the current values.
 */
package lanvitra.mobi.ringingflashlight2.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.google.android.gms.ads.AdSize;

import qiu.niorgai.StatusBarCompat;

import lanvitra.mobi.ringingflashlight2.ListAppActivity;
import lanvitra.mobi.ringingflashlight2.R;
import lanvitra.mobi.ringingflashlight2.ads.AdsUtil;
import lanvitra.mobi.ringingflashlight2.util.Common;
import lanvitra.mobi.ringingflashlight2.util.SpUtil;
import lanvitra.mobi.ringingflashlight2.util.flashlight;
import lanvitra.mobi.ringingflashlight2.weiget.RippleBackground;

/**
 * Screen for the notification flash settings. onCreate must run initViews before initData and the
 * banner call, because both use fields that initViews assigns.
 */
public class NotificationActivity extends AppCompatActivity {
    AppCompatTextView txtOnFlash, txtNoteOnFlash, txtOnFlashNumber, txtOffFlash, txtOffFlashNumber, txtNoteOffFlash, txtStrobes, txtStrobesNumber, txtNoteStrobes, txtFlashTime, txtFlashTimeNumber, txtNoteFlashTime, txtAlertInterval, txtAlertIntervalNumber, txtNoteAlertInterval,title1,title2;
    AppCompatImageButton btnListApp, imgButtonBack, imgMore;
    AppCompatButton btnTest;
    SeekBar seekBarOnLength, seekBarOffLength, seekBarAlertInterval, seekBarFlashTime, seekBarStrobes;
    AppCompatImageView btnMinusAlertInterVal, btnMinusFlashTime, btnMinusOffLength, btnMinusOnLength, btnDrainStrobes, btnDrainFlashTime, btnDrainOnLength, btnDrainOffLength, btnDrainAlertInterVal, btnMinusStrobes;
    CollapsingToolbarLayout collapsingToolbarLayout;
    AppBarLayout appBarLayout;
    /**
     * True while a test blink started by the test button is running. Every path that turns the
     * flash off resets it and restores the button's "on" look, so the flag and the button stay in
     * step.
     */
    boolean test = false;
    /**
     * Remembers which title is showing, so the fade animations run once per crossing of the
     * collapse threshold and not on every offset callback.
     */
    boolean upcollap = false;
    private LinearLayout adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        initViews();
        initData();
        AdsUtil.showBannerAds(adContainer, getApplicationContext(), AdSize.SMART_BANNER,
                com.facebook.ads.AdSize.BANNER_HEIGHT_50);
    }

    @Override
    protected void onPause() {
        // A running test is stopped here so the flash does not stay blinking after the screen
        // leaves the foreground. The button is reset so it shows the "on" state on return.
        super.onPause();
        if (test) {
            test = false;
            flashlight.OffFlash();
            btnTest.setBackgroundResource(R.drawable.round_button_on);
            btnTest.setText(getResources().getString(R.string.test_on));
        }
    }

    /**
     * Binds every view, fonts and listeners. title1 starts hidden and title2 visible, matching the
     * expanded app bar that AppBarLayoutListener expects at first. The test button is set to its
     * idle look so it agrees with test being false.
     */
    private void initViews() {
        adContainer = findViewById(R.id.adContainer);
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.green));
        RippleBackground rippleBackground = findViewById(R.id.content);
        rippleBackground.startRippleAnimation();
        // The second setTitle call replaces the first, so the activity title ends up as the
        // incoming call string.
        setTitle(getResources().getString(R.string.missed_call));
        setTitle(getResources().getString(R.string.incomming_call));
        txtOnFlash = findViewById(R.id.txtOnFlash);
        txtOnFlashNumber = findViewById(R.id.txtOnFlashNumber);
        txtNoteOnFlash = findViewById(R.id.txtNoteOnFlash);
        txtOffFlash = findViewById(R.id.txtOffFlash);
        txtOffFlashNumber = findViewById(R.id.txtOffFlashNumber);
        txtNoteOffFlash = findViewById(R.id.txtNoteOffFlash);
        txtStrobes = findViewById(R.id.txtStrobes);
        txtStrobesNumber = findViewById(R.id.txtStrobesNumber);
        txtNoteStrobes = findViewById(R.id.txtNoteStrobes);
        appBarLayout = findViewById(R.id.appbar);
        txtFlashTime = findViewById(R.id.txtFlashTime);
        txtFlashTimeNumber = findViewById(R.id.txtFlashTimeNumber);
        txtNoteFlashTime = findViewById(R.id.txtNoteFlashTime);
        txtAlertInterval = findViewById(R.id.txtAlertInterval);
        txtAlertIntervalNumber = findViewById(R.id.txtAlertIntervalNumber);
        txtNoteAlertInterval = findViewById(R.id.txtNoteAlertInterval);
        collapsingToolbarLayout = findViewById(R.id.collapsing);
        seekBarOnLength = findViewById(R.id.seekBarOnLength);
        seekBarOffLength = findViewById(R.id.seekBarOffLength);
        seekBarAlertInterval = findViewById(R.id.seekBarAlertInterval);
        seekBarFlashTime = findViewById(R.id.seekBarFlashTime);
        seekBarStrobes = findViewById(R.id.seekBarStrobes);
        btnTest = findViewById(R.id.btnTest);
        btnMinusAlertInterVal = findViewById(R.id.btnMinusAlertInterVal);
        btnMinusFlashTime = findViewById(R.id.btnMinusFlashTime);
        btnMinusOffLength = findViewById(R.id.btnMinusOffLength);
        btnMinusOnLength = findViewById(R.id.btnMinusOnLength);
        btnDrainAlertInterVal = findViewById(R.id.btnDrainAlertInterVal);
        btnDrainOnLength = findViewById(R.id.btnDrainOnLength);
        btnDrainOffLength = findViewById(R.id.btnDrainOffLength);
        btnDrainFlashTime = findViewById(R.id.btnDrainFlashTime);
        btnMinusStrobes = findViewById(R.id.btnMinusStrobes);
        btnDrainStrobes = findViewById(R.id.btnDrainStrobes);
        imgButtonBack = findViewById(R.id.imgButtonBack);
        btnListApp = findViewById(R.id.btnListApp);
        btnListApp.setOnClickListener(new ButtonListAppClick());
        imgButtonBack.setOnClickListener(new BackOnClick());
        btnMinusAlertInterVal.setOnClickListener(new ButtonMinusClick());
        btnMinusFlashTime.setOnClickListener(new ButtonMinusClick());
        btnMinusOffLength.setOnClickListener(new ButtonMinusClick());
        btnMinusOnLength.setOnClickListener(new ButtonMinusClick());
        btnDrainAlertInterVal.setOnClickListener(new ButtonDrainClick());
        btnDrainOnLength.setOnClickListener(new ButtonDrainClick());
        btnDrainOffLength.setOnClickListener(new ButtonDrainClick());
        btnDrainFlashTime.setOnClickListener(new ButtonDrainClick());
        btnDrainStrobes.setOnClickListener(new ButtonDrainClick());
        btnMinusStrobes.setOnClickListener(new ButtonMinusClick());
        imgMore = findViewById(R.id.imgMore);
        imgMore.setOnClickListener(new MoreAppClick());
        txtStrobes.setTypeface(MyApplication.font_Nexa_B);
        txtStrobesNumber.setTypeface(MyApplication.font_Nexa_B);
        txtNoteStrobes.setTypeface(MyApplication.font_Nexa_L);
        txtOnFlash.setTypeface(MyApplication.font_Nexa_B);
        txtOnFlashNumber.setTypeface(MyApplication.font_Nexa_B);
        txtNoteOnFlash.setTypeface(MyApplication.font_Nexa_L);
        txtOffFlash.setTypeface(MyApplication.font_Nexa_B);
        txtOffFlashNumber.setTypeface(MyApplication.font_Nexa_B);
        txtNoteOffFlash.setTypeface(MyApplication.font_Nexa_L);
        collapsingToolbarLayout.setExpandedTitleTypeface(MyApplication.font_Nexa_B);
        collapsingToolbarLayout.setCollapsedTitleTypeface(MyApplication.font_Nexa_B);
        title1 = findViewById(R.id.title1);
        title2 = findViewById(R.id.title2);
        txtFlashTime.setTypeface(MyApplication.font_Nexa_B);
        txtFlashTimeNumber.setTypeface(MyApplication.font_Nexa_B);
        txtNoteFlashTime.setTypeface(MyApplication.font_Nexa_L);
        txtAlertInterval.setTypeface(MyApplication.font_Nexa_B);
        txtAlertIntervalNumber.setTypeface(MyApplication.font_Nexa_B);
        txtNoteAlertInterval.setTypeface(MyApplication.font_Nexa_L);
        title1.setTypeface(MyApplication.font_Nexa_B);
        title2.setTypeface(MyApplication.font_Nexa_B);
        title1.setAlpha(0);
        title2.setAlpha(1);
        seekBarAlertInterval.setOnSeekBarChangeListener(new AlertIntervalChange());
        seekBarOnLength.setOnSeekBarChangeListener(new OnlengthChange());
        seekBarOffLength.setOnSeekBarChangeListener(new OfflengthChange());
        seekBarFlashTime.setOnSeekBarChangeListener(new FlashTimesChange());
        seekBarStrobes.setOnSeekBarChangeListener(new StrobesChange());
        appBarLayout.addOnOffsetChangedListener(new AppBarLayoutListener());
        btnTest.setOnClickListener(new ButtonTestClick());
        btnTest.setBackgroundResource(R.drawable.round_button_on);
        btnTest.setText(getResources().getString(R.string.test_on));
    }

    /**
     * setMax must come before setProgress, because SeekBar clamps progress to the current max,
     * which defaults to 100. For example, a stored on length of 500 set before setMax(750) would
     * be cut to 100. On and off lengths range 0..750 (shown as 250..1000 ms). Alert interval
     * ranges 0..59 (1..60 min). Flash times and strobes range 0..9 (1..10).
     */
    private void initData() {
        seekBarOnLength.setMax(750);
        seekBarOffLength.setMax(750);
        seekBarAlertInterval.setMax(59);
        seekBarFlashTime.setMax(9);
        seekBarStrobes.setMax(9);
        seekBarStrobes.setProgress(SpUtil.getInstance().getInt(Common.FLASH_NUMBER_NOTIFICATION));
        seekBarOnLength.setProgress(SpUtil.getInstance().getInt(Common.ON_LENGTH_NOTIFICATION));
        seekBarOffLength.setProgress(SpUtil.getInstance().getInt(Common.OFF_LENGTH_NOTIFICATION));
        seekBarAlertInterval.setProgress(SpUtil.getInstance().getInt(Common.ALERT_INTERVAL_NOTIFICATION));
        seekBarFlashTime.setProgress(SpUtil.getInstance().getInt(Common.FLASH_TIME_NOTIFICATION));
    }

    /**
     * Opens the app list screen and then asks AdsUtil to show a full-screen ad.
     */
    private class ButtonListAppClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(NotificationActivity.this, ListAppActivity.class));
            AdsUtil.showFullAds();
        }
    }

    /**
     * Stops any running test before finishing, the same reset that onPause performs.
     */
    private class BackOnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (test) {
                test = false;
                flashlight.OffFlash();
                btnTest.setBackgroundResource(R.drawable.round_button_on);
                btnTest.setText(getResources().getString(R.string.test_on));
            }
            finish();
        }
    }

    /**
     * Decrements one setting by one step, starting from the stored value rather than the bar's
     * progress. setProgress fires the matching seek bar listener, which refreshes the label and
     * stops a running test. The value is then saved directly, because onStopTrackingTouch only
     * runs for drags.
     */
    private class ButtonMinusClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The view's tag selects which setting is adjusted
            switch (Integer.parseInt(v.getTag().toString())) {
                case 0:
                    int on = SpUtil.getInstance().getInt(Common.ON_LENGTH_NOTIFICATION) - 1;
                    // Lower bound check: a stored 0 gives -1, which is rejected, so nothing below
                    // the bar's minimum is ever saved.
                    if (on > -1) {
                        seekBarOnLength.setProgress(on);
                        SpUtil.getInstance().putInt(Common.ON_LENGTH_NOTIFICATION, on);
                    }
                    break;
                case 1:
                    int off = SpUtil.getInstance().getInt(Common.OFF_LENGTH_NOTIFICATION) - 1;
                    if (off > -1) {
                        seekBarOffLength.setProgress(off);
                        SpUtil.getInstance().putInt(Common.OFF_LENGTH_NOTIFICATION, off);
                    }
                    break;
                case 2:
                    int flashTime = SpUtil.getInstance().getInt(Common.FLASH_TIME_NOTIFICATION) - 1;
                    if (flashTime > -1) {
                        seekBarFlashTime.setProgress(flashTime);
                        SpUtil.getInstance().putInt(Common.FLASH_TIME_NOTIFICATION, flashTime);
                    }
                    break;
                case 3:
                    int alert = SpUtil.getInstance().getInt(Common.ALERT_INTERVAL_NOTIFICATION) - 1;
                    if (alert > -1) {
                        seekBarAlertInterval.setProgress(alert);
                        SpUtil.getInstance().putInt(Common.ALERT_INTERVAL_NOTIFICATION, alert);
                    }
                    break;
                case 4:
                    int strobe = SpUtil.getInstance().getInt(Common.FLASH_NUMBER_NOTIFICATION) - 1;
                    if (strobe > -1) {
                        seekBarStrobes.setProgress(strobe);
                        SpUtil.getInstance().putInt(Common.FLASH_NUMBER_NOTIFICATION, strobe);
                    }
                    break;
            }
        }
    }

    /**
     * Increments one setting by one step. It mirrors ButtonMinusClick, using the same
     * tag-to-setting mapping and the same save-after-setProgress order.
     */
    private class ButtonDrainClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (Integer.parseInt(v.getTag().toString())) {
                case 0:
                    int on = SpUtil.getInstance().getInt(Common.ON_LENGTH_NOTIFICATION) + 1;
                    // Upper bound is the bar's own max, set in initData. For example, a stored on
                    // length of 750 gives 751, which fails the check and leaves the setting
                    // unchanged.
                    if (on <= seekBarOnLength.getMax()) {
                        seekBarOnLength.setProgress(on);
                        SpUtil.getInstance().putInt(Common.ON_LENGTH_NOTIFICATION, on);
                    }
                    break;
                case 1:
                    int off = SpUtil.getInstance().getInt(Common.OFF_LENGTH_NOTIFICATION) + 1;
                    if (off <= seekBarOffLength.getMax()) {
                        seekBarOffLength.setProgress(off);
                        SpUtil.getInstance().putInt(Common.OFF_LENGTH_NOTIFICATION, off);
                    }
                    break;
                case 2:
                    int flashTime = SpUtil.getInstance().getInt(Common.FLASH_TIME_NOTIFICATION) + 1;
                    if (flashTime <= seekBarFlashTime.getMax()) {
                        seekBarFlashTime.setProgress(flashTime);
                        SpUtil.getInstance().putInt(Common.FLASH_TIME_NOTIFICATION, flashTime);
                    }
                    break;
                case 3:
                    int alert = SpUtil.getInstance().getInt(Common.ALERT_INTERVAL_NOTIFICATION) + 1;
                    if (alert <= seekBarAlertInterval.getMax()) {
                        seekBarAlertInterval.setProgress(alert);
                        SpUtil.getInstance().putInt(Common.ALERT_INTERVAL_NOTIFICATION, alert);
                    }
                    break;
                case 4:
                    int strobe = SpUtil.getInstance().getInt(Common.FLASH_NUMBER_NOTIFICATION) + 1;
                    if (strobe <= seekBarStrobes.getMax()) {
                        seekBarStrobes.setProgress(strobe);
                        SpUtil.getInstance().putInt(Common.FLASH_NUMBER_NOTIFICATION, strobe);
                    }
                    break;
            }
        }
    }

    /**
     * Toggles the test blink. The first press reads the stored on and off lengths, adds the same
     * 250 offset the labels show, and starts the blink. The second press turns the flash off and
     * restores the idle button.
     */
    private class ButtonTestClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (!test) {
                btnTest.setBackgroundResource(R.drawable.round_button);
                btnTest.setText(getResources().getString(R.string.test_off));
                // Offset matches the label: a stored progress of 100 gives 350, displayed as 350ms
                // and passed as 350 to OnFlash.
                int onlength = SpUtil.getInstance().getInt(Common.ON_LENGTH_NOTIFICATION)+250;
                int offlength = SpUtil.getInstance().getInt(Common.OFF_LENGTH_NOTIFICATION)+250;
                Log.e("DEV","On: "+onlength+"Off: "+offlength);
                // StartCamera is called before OnFlash, and test is set only after both calls
                // return.
                flashlight.StartCamera();
                flashlight.OnFlash(onlength, offlength);
                test = true;
            } else {
                test = false;
                flashlight.OffFlash();
                btnTest.setBackgroundResource(R.drawable.round_button_on);
                btnTest.setText(getResources().getString(R.string.test_on));
            }
        }
    }

    /**
     * Strobe count listener. The label shows progress plus one, so progress 0..9 reads 1..10, and
     * any change stops a running test. The value is saved only when a drag ends, not on every
     * step.
     */
    private class StrobesChange implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Java evaluates left to right: progress + 1 is added as integers first, then the
            // string is appended. Progress 4 therefore shows as "5" followed by the count text,
            // not "41".
            txtStrobesNumber.setText(progress + 1 + getResources().getString(R.string.count));
            if (test) {
                test = false;
                flashlight.OffFlash();
                btnTest.setText(getResources().getString(R.string.test_on));
                btnTest.setBackgroundResource(R.drawable.round_button_on);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        /**
         * Saves once per drag, when the finger lifts. Button changes save on their own in the
         * click handlers.
         */
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            SpUtil.getInstance().putInt(Common.FLASH_NUMBER_NOTIFICATION, seekBar.getProgress());
        }
    }

    /**
     * Alert interval listener. Progress 0..59 is shown as 1..60 with the minute suffix, and any
     * change stops a running test. The value is saved when a drag ends.
     */
    private class AlertIntervalChange implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            txtAlertIntervalNumber.setText(progress + 1 + getResources().getString(R.string.min));
            if (test) {
                test = false;
                flashlight.OffFlash();
                btnTest.setText(getResources().getString(R.string.test_on));
                btnTest.setBackgroundResource(R.drawable.round_button_on);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            SpUtil.getInstance().putInt(Common.ALERT_INTERVAL_NOTIFICATION, seekBar.getProgress());
        }
    }

    /**
     * Off length listener. Progress 0..750 is shown as 250..1000 ms, and any change stops a
     * running test. The raw progress, without the 250 offset, is what gets stored.
     */
    private class OfflengthChange implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Parentheses force numeric addition before concatenation. Without them, progress 100
            // would render as "100250ms" instead of "350ms".
            txtOffFlashNumber.setText((progress + 250) + "ms");
            if (test) {
                test = false;
                flashlight.OffFlash();
                btnTest.setText(getResources().getString(R.string.test_on));
                btnTest.setBackgroundResource(R.drawable.round_button_on);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        /**
         * Stores raw progress. ButtonTestClick adds the 250 offset again when it builds the actual
         * durations.
         */
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            SpUtil.getInstance().putInt(Common.OFF_LENGTH_NOTIFICATION, seekBar.getProgress());
        }
    }

    /**
     * On length listener, identical in shape to OfflengthChange. It writes the on length key and
     * updates the on label.
     */
    private class OnlengthChange implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            txtOnFlashNumber.setText((progress + 250) + "ms");
            if (test) {
                test = false;
                flashlight.OffFlash();
                btnTest.setText(getResources().getString(R.string.test_on));
                btnTest.setBackgroundResource(R.drawable.round_button_on);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            SpUtil.getInstance().putInt(Common.ON_LENGTH_NOTIFICATION, seekBar.getProgress());
        }
    }

    /**
     * Flash times listener. It updates the label, stops any running test, and saves the raw
     * progress when a drag ends.
     */
    private class FlashTimesChange implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress 0..9 is shown as 1..10 alerts.
            txtFlashTimeNumber.setText(progress + 1 + getResources().getString(R.string.times));
            if (test) {
                test = false;
                flashlight.OffFlash();
                btnTest.setText(getResources().getString(R.string.test_on));
                btnTest.setBackgroundResource(R.drawable.round_button_on);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            SpUtil.getInstance().putInt(Common.FLASH_TIME_NOTIFICATION, seekBar.getProgress());
        }
    }

    /**
     * Cross-fades two title views as the app bar collapses and expands, using upcollap as the
     * state, so each direction fires only once per crossing.
     */
    private class AppBarLayoutListener implements AppBarLayout.OnOffsetChangedListener {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // verticalOffset is zero when the bar is fully expanded and negative as it collapses.
            // With a height of 600 and a minimum height of 150, the sum drops below 300 once the
            // offset passes -300, so the collapsed branch runs.
            if ((collapsingToolbarLayout.getHeight() + verticalOffset) < (2 * ViewCompat.getMinimumHeight(collapsingToolbarLayout))) {
                // Without this guard, every scroll callback below the threshold would start new
                // animators on views already faded.
                if (!upcollap) {
                    // Hides title2 and shows title1 over the same 50 ms delay, so the two fades
                    // overlap.
                    ObjectAnimator alphaAnimator1 = ObjectAnimator.ofFloat(title2, "Alpha", 1,0);
                    alphaAnimator1.setStartDelay(50);
                    alphaAnimator1.start();

                    ObjectAnimator alphaAnimator2 = ObjectAnimator.ofFloat(title1, "Alpha", 0,1);
                    alphaAnimator2.setStartDelay(50);
                    alphaAnimator2.start();
                    upcollap = true;
                    Log.e("Dev", "*********************");
                }
            } else {
                // Reverse of the collapsed branch. It runs once when the bar grows back past the
                // threshold, restoring the initial alpha values set in initViews.
                if (upcollap) {
                    ObjectAnimator alphaAnimator1 = ObjectAnimator.ofFloat(title1, "Alpha", 1,0);
                    alphaAnimator1.setStartDelay(50);
                    alphaAnimator1.start();

                    ObjectAnimator alphaAnimator2 = ObjectAnimator.ofFloat(title2, "Alpha", 0,1);
                    alphaAnimator2.setStartDelay(50);
                    alphaAnimator2.start();
                    upcollap = false;
                    Log.e("Dev", "///////////////////////////////////");
                }
            }
        }
    }

    /**
     * Opens the store details page for this app's own package through an ACTION_VIEW intent,
     * letting the system choose the handler.
     */
    private class MoreAppClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            String appUrl = "https://play.google.com/store/apps/details?id=" + getPackageName();
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(appUrl));
            startActivity(i);
        }
    }
}
