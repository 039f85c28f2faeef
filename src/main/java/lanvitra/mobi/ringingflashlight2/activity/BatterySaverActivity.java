/*
 * Lets the user turn a battery mode on or off and pick a safety level, both kept in SpUtil under
 * Common.BATTERY_MODE and Common.SAFELY_LEVEL. The level is stored as seek bar progress and shown
 * as that value plus 10 percent. The seek bar, the plus and minus buttons and the stored value are
 * kept in step by the listeners. The switch listener saves the mode and enables or dims the level
 * controls through EnableSafetyLevel and DisableSafetyLevel. The screen also runs a ripple
 * background, a banner ad, a collapsing-toolbar title cross-fade and a button that opens this
 * app's store page.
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
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.google.android.gms.ads.AdSize;
import com.kyleduo.switchbutton.SwitchButton;

import qiu.niorgai.StatusBarCompat;

import lanvitra.mobi.ringingflashlight2.R;
import lanvitra.mobi.ringingflashlight2.ads.AdsUtil;
import lanvitra.mobi.ringingflashlight2.util.Common;
import lanvitra.mobi.ringingflashlight2.util.SpUtil;
import lanvitra.mobi.ringingflashlight2.weiget.RippleBackground;

public class BatterySaverActivity extends AppCompatActivity {
    private LinearLayout adContainer;
    AppCompatTextView txtTurnOnOffBatteryMode, txtBattery, txtBatteryNumber, txtNoteBattery, title1, title2;
    AppBarLayout appBarLayout;
    AppCompatImageButton imgButtonBack, imgMore;
    AppCompatImageView imgMinusBattery;
    AppCompatImageView imgPlusBattery;
    SeekBar seekBarBattery;
    SwitchButton switchBattery;
    CollapsingToolbarLayout collapsingToolbarLayout;
    /**
     * Tracks which title is faded in, so the cross-fade runs once per threshold crossing.
     */
    boolean upcollap = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_saver);
        // initView has to run first. initData reads the switch and seek bar it assigns, and
        // adContainer is only found at the end of initView, so the banner call has to follow it.
        initView();
        initData();
        AdsUtil.showBannerAds(adContainer,getApplicationContext(), AdSize.SMART_BANNER, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
    }

    private void initView() {
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.purple));
        RippleBackground rippleBackground = findViewById(R.id.content);
        rippleBackground.startRippleAnimation();
        switchBattery = findViewById(R.id.switchBattery);
        txtTurnOnOffBatteryMode = findViewById(R.id.txtTurnOnOffBatteryMode);
        txtBattery = findViewById(R.id.txtBattery);
        txtBatteryNumber = findViewById(R.id.txtBatteryNumber);
        txtNoteBattery = findViewById(R.id.txtNoteBattery);
        title1 = findViewById(R.id.title1);
        title2 = findViewById(R.id.title2);
        imgButtonBack = findViewById(R.id.imgButtonBack);
        imgMinusBattery = findViewById(R.id.imgMinusBattery);
        imgPlusBattery = findViewById(R.id.imgPlusBattery);
        seekBarBattery = findViewById(R.id.seekBarBattery);
        collapsingToolbarLayout = findViewById(R.id.collapsing);
        appBarLayout = findViewById(R.id.appbar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayoutListener());
        imgButtonBack.setOnClickListener(new BackOnClick());
        imgMore = findViewById(R.id.imgMore);
        imgMore.setOnClickListener(new MoreAppClick());
        txtTurnOnOffBatteryMode.setTypeface(MyApplication.font_Nexa_B);
        txtBattery.setTypeface(MyApplication.font_Nexa_B);
        txtBatteryNumber.setTypeface(MyApplication.font_Nexa_B);
        txtNoteBattery.setTypeface(MyApplication.font_Nexa_L);
        title1.setTypeface(MyApplication.font_Nexa_B);
        title2.setTypeface(MyApplication.font_Nexa_B);
        title1.setAlpha(0.0f);
        title2.setAlpha(1.0f);
        // These listeners are attached before initData restores state, so the restoring setChecked
        // and setProgress calls already pass through them.
        switchBattery.setOnCheckedChangeListener(new SwitchBatteryOnChange());
        seekBarBattery.setOnSeekBarChangeListener(new SeekBarBatteryOnChange());
        imgMinusBattery.setOnClickListener(new MinusBatteryClick());
        imgPlusBattery.setOnClickListener(new PlusBatteryClick());
        adContainer=findViewById(R.id.adContainer);
    }


    private void initData() {
        // Restoring true on an unchecked switch fires onCheckedChanged, which writes the value
        // back and sets the mode text. Restoring false changes nothing, so no text is set here.
        switchBattery.setChecked(SpUtil.getInstance().getBoolean(Common.BATTERY_MODE, false));
        // With the +10 shift, a maximum of 40 puts the highest shown level at 50%.
        seekBarBattery.setMax(40);
        if (SpUtil.getInstance().getInt(Common.SAFELY_LEVEL) == 0) {
            SpUtil.getInstance().putInt(Common.SAFELY_LEVEL, 0);
        }
        seekBarBattery.setProgress(SpUtil.getInstance().getInt(Common.SAFELY_LEVEL));
        // The enabled state is applied directly as well, because the switch listener does not run
        // when the restored value matches the switch's current state.
        if (SpUtil.getInstance().getBoolean(Common.BATTERY_MODE, false)) {
            EnableSafetyLevel();
        } else {
            DisableSafetyLevel();
        }

    }


    private class BackOnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    private class SeekBarBatteryOnChange implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress 0..40 is shown as a 10%..50% battery level
            int values = progress + 10;
            // Runs for drags and for the setProgress calls made by the plus and minus buttons, so
            // the text follows those changes.
            txtBatteryNumber.setText(values + "%");
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Saves only when a drag ends, not on each step. The plus and minus buttons save on
            // their own.
            SpUtil.getInstance().putInt(Common.SAFELY_LEVEL, seekBar.getProgress());
        }
    }

    private class PlusBatteryClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Steps from the stored value, not from the bar's progress, and skips steps past the
            // maximum, so a tap at 40 does nothing. Example: a stored 15 becomes 16 and shows 26%.
            int values = SpUtil.getInstance().getInt(Common.SAFELY_LEVEL) + 1;
            if (values <= seekBarBattery.getMax()) {
                seekBarBattery.setProgress(values);
                SpUtil.getInstance().putInt(Common.SAFELY_LEVEL, values);

            }
        }
    }

    private class MinusBatteryClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Mirrors the plus button with a lower bound of 0: at 0 the computed -1 fails the
            // check and nothing changes.
            int values = SpUtil.getInstance().getInt(Common.SAFELY_LEVEL) - 1;
            if (values > -1) {
                seekBarBattery.setProgress(values);
                SpUtil.getInstance().putInt(Common.SAFELY_LEVEL, values);

            }
        }
    }

    private class SwitchBatteryOnChange implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The mode is saved on every check change, including the one fired by the restore in
            // initData.
            SpUtil.getInstance().putBoolean(Common.BATTERY_MODE, isChecked);
            if (isChecked) {
                txtTurnOnOffBatteryMode.setText(getResources().getString(R.string.turn_on_battery_mode));
                EnableSafetyLevel();
            } else {
                DisableSafetyLevel();
                txtTurnOnOffBatteryMode.setText(getResources().getString(R.string.turn_off_battery_mode));
            }
        }
    }

    /**
     * Opposite of DisableSafetyLevel: it turns input back on for the seek bar and both step
     * buttons and returns the level controls to full opacity.
     */
    private void EnableSafetyLevel() {
        seekBarBattery.setEnabled(true);
        imgMinusBattery.setEnabled(true);
        imgPlusBattery.setEnabled(true);
        txtBatteryNumber.setAlpha(1.0f);
        txtBattery.setAlpha(1.0f);
        txtNoteBattery.setAlpha(1.0f);
        seekBarBattery.setAlpha(1.0f);
        imgPlusBattery.setAlpha(1.0f);
        imgMinusBattery.setAlpha(1.0f);
    }

    /**
     * Turns off input on the level controls and dims them to a quarter opacity, while the stored
     * level stays unchanged.
     */
    private void DisableSafetyLevel() {
        seekBarBattery.setEnabled(false);
        imgMinusBattery.setEnabled(false);
        imgPlusBattery.setEnabled(false);
        txtBatteryNumber.setAlpha(0.25f);
        txtBattery.setAlpha(0.25f);
        txtNoteBattery.setAlpha(0.25f);
        seekBarBattery.setAlpha(0.25f);
        imgPlusBattery.setAlpha(0.25f);
        imgMinusBattery.setAlpha(0.25f);
    }

    /**
     * Same threshold rule as the comment inside: the titles swap when the visible height drops
     * below twice the minimum height, and upcollap keeps each swap from repeating on every scroll
     * callback.
     */
    private class AppBarLayoutListener implements AppBarLayout.OnOffsetChangedListener {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // Swap the two titles once the toolbar is nearly collapsed
            if (collapsingToolbarLayout.getHeight() + verticalOffset < 2 * ViewCompat.getMinimumHeight(collapsingToolbarLayout)) {

                if (!upcollap) {
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(title2, "Alpha", 1, 0);
                    objectAnimator.setStartDelay(50);
                    objectAnimator.start();
                    objectAnimator = ObjectAnimator.ofFloat(title1, "Alpha", 0, 1);
                    objectAnimator.setStartDelay(50);
                    objectAnimator.start();
                    upcollap = true;
                    Log.e("AppDebug", "*********************");

                }


            } else {
                if (upcollap) {
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(title1, "Alpha", 1, 0);
                    objectAnimator.setStartDelay(50);
                    objectAnimator.start();
                    objectAnimator = ObjectAnimator.ofFloat(title2, "Alpha", 0, 1);
                    objectAnimator.setStartDelay(50);
                    objectAnimator.start();
                    upcollap = false;
                    Log.e("AppDebug", "///////////////////////////////////");
                }
            }
        }
    }

    private class MoreAppClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Builds a store details address from this app's own package name and hands it to
            // whatever handles ACTION_VIEW.
            String appUrl = "https://play.google.com/store/apps/details?id="
                    + getPackageName();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(appUrl));
            startActivity(intent);
        }
    }
}
