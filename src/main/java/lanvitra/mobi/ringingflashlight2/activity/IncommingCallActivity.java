/*
 * Lets the user set how long the flash stays on and off when flashing for incoming calls, preview
 * that pattern, and save the chosen lengths. Two seek bars hold progress from 0 to 750, shown as
 * 250 to 1000 ms. The raw progress is saved in SpUtil under the call on and off keys when a drag
 * ends or a step button is pressed. The test flag is shared by every handler: the test button
 * starts blinking from the stored values, while a seek bar change, pausing, or the back button
 * stops it and resets the button. A listener on the app bar cross-fades two titles as the toolbar
 * collapses and expands.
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

import qiu.niorgai.StatusBarCompat;

import lanvitra.mobi.ringingflashlight2.R;
import lanvitra.mobi.ringingflashlight2.ads.AdsUtil;
import lanvitra.mobi.ringingflashlight2.util.Common;
import lanvitra.mobi.ringingflashlight2.util.SpUtil;
import lanvitra.mobi.ringingflashlight2.util.flashlight;
import lanvitra.mobi.ringingflashlight2.weiget.RippleBackground;

public class IncommingCallActivity extends AppCompatActivity {
    AppCompatImageButton imgMore;
    SeekBar seekBarOnLength, seekBarOffLength;
    AppCompatTextView txtNoteOnFlash, txtNoteOffFlash, txtOffFlash, txtOffFlashNumber, txtOnFlash, txtOnFlashNumber, title1, title2;
    CollapsingToolbarLayout collapsingToolbarLayout;
    AppBarLayout appBarLayout;
    AppCompatButton btnTest;
    AppCompatImageButton imgButtonBack;
    AppCompatImageView imgDrainOnLength, imgMinusOnLength, imgMinusOffLength, imgDrainOffLength;
    /**
     * True while a preview is blinking. Each handler that stops the flash checks and clears it
     * first, so OffFlash runs only when a test is on.
     */
    boolean test = false;
    /**
     * Records whether title1 is the visible title, so each collapse or expand crossing starts the
     * fade animations once instead of on every scroll offset.
     */
    boolean upcollap = false;
    private LinearLayout adContainer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incomming_call);
        // initViews must run first: it finds adContainer, which the banner call below fills, and
        // it initializes SpUtil, which initData reads.
        initViews();
        initData();
        AdsUtil.showBannerAds(adContainer, getApplicationContext(),
                com.google.android.gms.ads.AdSize.SMART_BANNER,
                com.facebook.ads.AdSize.BANNER_HEIGHT_50);
    }

    private void initViews() {
        setTitle(this.getResources().getString(R.string.incomming_call));
        adContainer = findViewById(R.id.adContainer);
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.blu));
        RippleBackground rippleBackground = findViewById(R.id.content);
        rippleBackground.startRippleAnimation();
        seekBarOnLength = findViewById(R.id.seekBarOnLength);
        seekBarOffLength = findViewById(R.id.seekBarOffLength);
        txtOnFlash = findViewById(R.id.txtOnFlash);
        txtOnFlashNumber = findViewById(R.id.txtOnFlashNumber);
        txtNoteOnFlash = findViewById(R.id.txtNoteOnFlash);
        txtOffFlash = findViewById(R.id.txtOffFlash);
        txtOffFlashNumber = findViewById(R.id.txtOffFlashNumber);
        txtNoteOffFlash = findViewById(R.id.txtNoteOffFlash);
        collapsingToolbarLayout = findViewById(R.id.collapsing);
        appBarLayout = findViewById(R.id.appbar);
        title1 = findViewById(R.id.title1);
        title2 = findViewById(R.id.title2);
        btnTest = findViewById(R.id.btnTest);
        imgButtonBack = findViewById(R.id.imgButtonBack);
        imgDrainOnLength = findViewById(R.id.imgDrainOnLength);
        imgMinusOnLength = findViewById(R.id.imgMinusOnLength);
        imgMinusOffLength = findViewById(R.id.imgMinusOffLength);
        imgDrainOffLength = findViewById(R.id.imgDrainOffLength);
        imgMore = findViewById(R.id.imgMore);
        imgMore.setOnClickListener(new MoreAppClick());

        txtOnFlash.setTypeface(MyApplication.font_Nexa_B);
        txtOnFlashNumber.setTypeface(MyApplication.font_Nexa_B);
        txtNoteOnFlash.setTypeface(MyApplication.font_Nexa_L);
        txtOffFlash.setTypeface(MyApplication.font_Nexa_B);
        txtOffFlashNumber.setTypeface(MyApplication.font_Nexa_B);
        txtNoteOffFlash.setTypeface(MyApplication.font_Nexa_L);
        collapsingToolbarLayout.setExpandedTitleTypeface(MyApplication.font_Nexa_B);
        collapsingToolbarLayout.setCollapsedTitleTypeface(MyApplication.font_Nexa_B);
        title1.setTypeface(MyApplication.font_Nexa_B);
        title2.setTypeface(MyApplication.font_Nexa_B);
        title1.setAlpha(0);
        title2.setAlpha(1);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayoutListener());
        btnTest.setOnClickListener(new ButtonTestClick());
        seekBarOnLength.setOnSeekBarChangeListener(new OnlengthChange());
        seekBarOffLength.setOnSeekBarChangeListener(new OfflengthChange());
        // Initializes the preference store before initData and any click or drag handler reads or
        // writes the on and off lengths.
        SpUtil.getInstance().init(this);
        btnTest.setBackgroundResource(R.drawable.round_button_on);
        btnTest.setText(getResources().getString(R.string.test_on));
        imgButtonBack.setOnClickListener(new BackOnClick());
        imgDrainOffLength.setOnClickListener(new DrainOff());
        imgDrainOnLength.setOnClickListener(new DrainOn());
        imgMinusOffLength.setOnClickListener(new MinusOff());
        imgMinusOnLength.setOnClickListener(new MinusOn());
    }

    private void initData() {
        // A max of 750 means lengths run from 250 ms at progress 0 to 1000 ms at progress 750.
        // Setting progress below fires the listeners attached in initViews, which write the
        // labels; because test is false, they leave the flash alone.
        seekBarOnLength.setMax(750);
        seekBarOffLength.setMax(750);
        seekBarOnLength.setProgress(SpUtil.getInstance().getInt(Common.ON_LENGTH_CALL));
        seekBarOffLength.setProgress(SpUtil.getInstance().getInt(Common.OFF_LENGTH_CALL));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops a running preview when the screen leaves the foreground, so the flash does not
        // keep blinking after the user switches away, and resets the button for their return.
        if (test) {
            test = false;
            flashlight.OffFlash();
            btnTest.setBackgroundResource(R.drawable.round_button_on);
            btnTest.setText(getResources().getString(R.string.test_on));
        }
    }

    private class AppBarLayoutListener implements AppBarLayout.OnOffsetChangedListener {

        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // verticalOffset is zero when the bar is fully expanded and grows negative while it
            // collapses, so the sum is the toolbar's visible height. For example, a height of 600
            // and a minimum height of 100 give a threshold of 200; an offset of -450 leaves 150,
            // which counts as collapsed and fades title2 out and title1 in.
            if (collapsingToolbarLayout.getHeight() + verticalOffset < 2 * ViewCompat.getMinimumHeight(collapsingToolbarLayout)) {
                if (!upcollap) {
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(title2, "Alpha", 1f, 0f);
                    objectAnimator.setStartDelay(50);
                    objectAnimator.start();
                    ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(title1, "Alpha", 0f, 1f);
                    objectAnimator1.setStartDelay(50);
                    objectAnimator1.start();
                    upcollap = true;
                    Log.e("Dev", "*********************");
                }
            } else {
                // Back above the threshold, the cross-fade is reversed, again once per crossing
                // because of upcollap.
                if (upcollap) {
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(title1, "Alpha", 1f, 0f);
                    objectAnimator.setStartDelay(50);
                    objectAnimator.start();
                    ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(title2, "Alpha", 0f, 1f);
                    objectAnimator1.setStartDelay(50);
                    objectAnimator1.start();
                    upcollap = false;
                    Log.e("Dev", "///////////////////////////////////");
                }
            }
        }
    }

    private class ButtonTestClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Going from off to on, StartCamera is called before OnFlash, so the camera is set up
            // before the blink pattern starts.
            if (!test) {
                btnTest.setBackgroundResource(R.drawable.round_button);
                btnTest.setText(getResources().getString(R.string.test_off));
                // stored values are seek bar progress; actual lengths start at 250 ms
                int finalOn = SpUtil.getInstance().getInt(Common.ON_LENGTH_CALL) + 250;
                // For example, a stored on progress of 100 and off progress of 0 give 350 ms on
                // and 250 ms off.
                int finalOff = SpUtil.getInstance().getInt(Common.OFF_LENGTH_CALL) + 250;
                flashlight.StartCamera();
                flashlight.OnFlash(finalOn, finalOff);
                test = true;
            } else {
                // A second press stops the preview and restores the start label and background.
                test = false;
                flashlight.OffFlash();
                btnTest.setBackgroundResource(R.drawable.round_button_on);
                btnTest.setText(getResources().getString(R.string.test_on));
            }
        }
    }

    /**
     * onProgressChanged only updates the label and stops previews; saving waits for
     * onStopTrackingTouch.
     */
    private class OfflengthChange implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // This only relabels while the bar moves; for example, progress 300 shows 550ms, and
            // nothing is saved here. Any change, including those made by the step buttons, stops a
            // running preview, so the flash never blinks with old lengths.
            int value = (250 + progress);
            txtOffFlashNumber.setText(value + "ms");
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
            // Saves the raw progress, not the millisecond value, once the drag ends;
            // ButtonTestClick adds the 250 back when it starts a preview.
            SpUtil.getInstance().putInt(Common.OFF_LENGTH_CALL, seekBar.getProgress());
        }
    }

    private class OnlengthChange implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Works like the off bar: the label is progress plus 250, and a running preview is
            // stopped.
            int value = (250 + progress);
            txtOnFlashNumber.setText(value + "ms");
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
            Log.e("DEV", "" + seekBar.getProgress());
            // Saves the on progress only when the finger lifts, so intermediate positions during a
            // drag are never written.
            SpUtil.getInstance().putInt(Common.ON_LENGTH_CALL, seekBar.getProgress());
        }
    }

    private class BackOnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Stopping here first means onPause, which runs as the activity finishes, finds test
            // already false and does nothing more.
            if (test) {
                test = false;
                flashlight.OffFlash();
                btnTest.setBackgroundResource(R.drawable.round_button_on);
                btnTest.setText(getResources().getString(R.string.test_on));
            }
            finish();
        }
    }

    private class DrainOff implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Steps the stored off progress up by one, which is one millisecond. SeekBar keeps
            // progress within 0 to 750, so reading back getProgress saves the kept value: at 750,
            // 751 is set but 750 is stored. A change fires OfflengthChange, which relabels and
            // stops any preview.
            int values = SpUtil.getInstance().getInt(Common.OFF_LENGTH_CALL);
            values = values + 1;
            seekBarOffLength.setProgress(values);
            SpUtil.getInstance().putInt(Common.OFF_LENGTH_CALL, seekBarOffLength.getProgress());
        }
    }

    private class DrainOn implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Works the same as DrainOff for the on length. At progress 750 the value stays 750,
            // and a real change relabels through OnlengthChange.
            int values = SpUtil.getInstance().getInt(Common.ON_LENGTH_CALL);
            values = values + 1;
            seekBarOnLength.setProgress(values);
            SpUtil.getInstance().putInt(Common.ON_LENGTH_CALL, seekBarOnLength.getProgress());
        }
    }

    private class MinusOff implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Steps the stored off progress down by one millisecond; at 0, the -1 is raised back
            // to 0 by the seek bar, and 0 is stored.
            int values = SpUtil.getInstance().getInt(Common.OFF_LENGTH_CALL);
            values = values - 1;
            seekBarOffLength.setProgress(values);
            SpUtil.getInstance().putInt(Common.OFF_LENGTH_CALL, seekBarOffLength.getProgress());
        }
    }

    private class MinusOn implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Steps the on progress down by one; the seek bar keeps the result at 0 or above
            // before it is read back and saved.
            int values = SpUtil.getInstance().getInt(Common.ON_LENGTH_CALL);
            values = values - 1;
            seekBarOnLength.setProgress(values);
            SpUtil.getInstance().putInt(Common.ON_LENGTH_CALL, seekBarOnLength.getProgress());
        }
    }
    private class MoreAppClick implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            // Builds a store details link from this app's own package name and hands it to the
            // system as an ACTION_VIEW intent.
            String appUrl = "https://play.google.com/store/apps/details?id=" + getPackageName();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(appUrl));
            startActivity(intent);
        }
    }
}
