/*
 * A settings screen for incoming-text flash alerts. It loads five stored values into seek bars,
 * shows each one as a readable label, and saves a change when a drag ends or a minus or plus
 * button is tapped. Each minus or plus button reads the stored value, steps it by one, moves its
 * seek bar and writes the value back. A Test button starts or stops flashing from the stored on
 * and off lengths. The shared test flag is cleared, and OffFlash called, on pause, on back and on
 * any seek bar change, so flashing never outlives the settings it was started with.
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

import lanvitra.mobi.ringingflashlight2.R;
import lanvitra.mobi.ringingflashlight2.ads.AdsUtil;
import lanvitra.mobi.ringingflashlight2.util.Common;
import lanvitra.mobi.ringingflashlight2.util.SpUtil;
import lanvitra.mobi.ringingflashlight2.util.flashlight;
import lanvitra.mobi.ringingflashlight2.weiget.RippleBackground;

public class IncommingTextActivity extends AppCompatActivity {

  /**
   * The Number views show the current value with its unit. The Note views only get a light
   * typeface here.
   */
  AppCompatTextView txtOnFlash, txtOnFlashNumber, txtNoteOnFlash,
    txtOffFlash, txtOffFlashNumber, txtNoteOffFlash, txtStrobes, txtStrobesNumber,
    txtNoteStrobes, txtFlashTime, txtFlashTimeNumber, txtNoteFlashTime,
    txtAlertInterval, txtAlertIntervalNumber, txtNoteAlertInterval;
  AppBarLayout appBarLayout;
  AppCompatTextView title1, title2;
  CollapsingToolbarLayout collapsingToolbarLayout;
  /**
   * True while the app bar is collapsed past the threshold in AppBarLayoutListener, so that each
   * fade runs only once per crossing rather than on every offset callback.
   */
  boolean upcollap = false;
  SeekBar seekBarOnLength, seekBarOffLength, seekBarAlertInterval, seekBarFlashTime,
    seekBarStrobes;
  AppCompatButton btnTest;
  AppCompatImageView btnMinusOnLength, btnDrainOnLength,
    btnMinusOffLength, btnDrainOffLength, btnDrainAlertInterVal, btnMinusAlertInterVal,
    btnDrainFlashTime, btnMinusFlashTime, btnMinusStrobes, btnDrainStrobes;
  /**
   * True while a test flash is running. The Test button, onPause, BackOnClick and every seek bar
   * listener read and reset it.
   */
  boolean test = false;
  AppCompatImageButton imgButtonBack, imgMore;
  private LinearLayout adContainer;

  /**
   * initViews must run before initData. The seek bar listeners are attached in initViews, so the
   * setProgress calls in initData go through them and fill in the labels.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_incomming_text);
    initViews();
    initData();

    // The banner goes into adContainer, which initViews looked up, so this call has to come after
    // it.
    AdsUtil.showBannerAds(adContainer, getApplicationContext(), AdSize.SMART_BANNER,
      com.facebook.ads.AdSize.BANNER_HEIGHT_50);
  }

  private void initViews() {
    adContainer = findViewById(R.id.adContainer);
    StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.red));

    // The ripple animation starts once here and nothing in this screen stops it.
    RippleBackground rippleBackground = findViewById(R.id.content);
    rippleBackground.startRippleAnimation();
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
    imgButtonBack.setOnClickListener(new BackOnClick());
    imgMore = findViewById(R.id.imgMore);
    imgMore.setOnClickListener(new MoreAppClick());

    // Minus and plus buttons share one listener class each and tell their target apart by the view
    // tag. Every button therefore needs a numeric tag matching the mapping above ButtonMinusClick.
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
    // Starting alphas match upcollap being false: the expanded title (title2) is visible and the
    // collapsed title (title1) is hidden.
    title1.setAlpha(0f);
    title2.setAlpha(1f);

    seekBarAlertInterval.setOnSeekBarChangeListener(new AlertIntervalChange());
    seekBarOnLength.setOnSeekBarChangeListener(new OnlengthChange());
    seekBarOffLength.setOnSeekBarChangeListener(new OfflengthChange());
    seekBarFlashTime.setOnSeekBarChangeListener(new FlashTimesChange());
    seekBarStrobes.setOnSeekBarChangeListener(new StrobesChange());

    appBarLayout.addOnOffsetChangedListener(new AppBarLayoutListener());
    btnTest.setOnClickListener(new ButtonTestClick());

    // The button starts in its "test on" look because test is false until the first tap.
    btnTest.setBackgroundResource(R.drawable.round_button_on);
    btnTest.setText(getResources().getString(R.string.test_on));
  }

  private void initData() {

    // Progress is an offset from each value's minimum. On and off lengths 0 to 750 map to 250 to
    // 1000 ms. Alert interval 0 to 59 maps to 1 to 60 minutes. Flash time and strobes 0 to 9 map
    // to 1 to 10.
    seekBarOnLength.setMax(750);
    seekBarOffLength.setMax(750);
    seekBarAlertInterval.setMax(59);
    seekBarFlashTime.setMax(9);
    seekBarStrobes.setMax(9);

    // The maximums are set first, because setProgress clamps to the current max. A stored 500
    // applied before setMax(750) would be cut to the default max.
    seekBarStrobes.setProgress(SpUtil.getInstance().getInt(Common.FLASH_NUMBER_TEXT));
    seekBarOnLength.setProgress(SpUtil.getInstance().getInt(Common.ON_LENGTH_TEXT));
    seekBarOffLength.setProgress(SpUtil.getInstance().getInt(Common.OFF_LENGTH_TEXT));
    seekBarAlertInterval.setProgress(
      SpUtil.getInstance().getInt(Common.ALERT_INTERVAL_TEXT));
    seekBarFlashTime.setProgress(SpUtil.getInstance().getInt(Common.FLASH_TIME_TEXT));
  }

  /**
   * Stops a running test so that flashing does not go on once the screen leaves the foreground,
   * and resets the button look for the return.
   */
  @Override protected void onPause() {
    super.onPause();
    if (test) {
      test = false;
      flashlight.OffFlash();
      btnTest.setBackgroundResource(R.drawable.round_button_on);
      btnTest.setText(getResources().getString(R.string.test_on));
    }
  }

  private class BackOnClick implements View.OnClickListener {

    /**
     * Turns off the flash and resets the button before finishing, the same reset onPause performs.
     */
    @Override public void onClick(View v) {
      if (test) {
        test = false;
        flashlight.OffFlash();
        btnTest.setBackgroundResource(R.drawable.round_button_on);
        btnTest.setText(getResources().getString(R.string.test_on));
      }
      IncommingTextActivity.this.finish();
    }
  }

  // View tags: 0 on length, 1 off length, 2 flash time, 3 alert interval, 4 strobes
  private class ButtonMinusClick implements View.OnClickListener {

    /**
     * The step starts from the stored value, not the seek bar's progress. This works because every
     * change path saves to SpUtil: drags save on stop, and buttons save here.
     */
    @Override public void onClick(View v) {
      // The tag must parse as an int, or parseInt throws. A tag outside 0 to 4 matches no case and
      // the tap does nothing.
      int ViewTag = Integer.parseInt(v.getTag().toString());
      switch (ViewTag) {
        case 0:
          int value0 = SpUtil.getInstance().getInt(Common.ON_LENGTH_TEXT) - 1;
          // The floor is progress 0. With a stored 0, value0 is -1, so nothing changes.
          // setProgress also fires onProgressChanged, which updates the label and stops any
          // running test.
          if (value0 > -1) {
            seekBarOnLength.setProgress(value0);
            SpUtil.getInstance().putInt(Common.ON_LENGTH_TEXT, value0);
          }
          break;
        case 1:
          int value1 = SpUtil.getInstance().getInt(Common.OFF_LENGTH_TEXT) - 1;
          if (value1 > -1) {
            seekBarOffLength.setProgress(value1);
            SpUtil.getInstance().putInt(Common.OFF_LENGTH_TEXT, value1);
          }
          break;
        case 2:
          int value2 = SpUtil.getInstance().getInt(Common.FLASH_TIME_TEXT) - 1;
          if (value2 > -1) {
            seekBarFlashTime.setProgress(value2);
            SpUtil.getInstance().putInt(Common.FLASH_TIME_TEXT, value2);
          }
          break;
        case 3:
          int value3 = SpUtil.getInstance().getInt(Common.ALERT_INTERVAL_TEXT) - 1;
          if (value3 > -1) {
            seekBarAlertInterval.setProgress(value3);
            SpUtil.getInstance().putInt(Common.ALERT_INTERVAL_TEXT, value3);
          }
          break;
        case 4:
          int value4 = SpUtil.getInstance().getInt(Common.FLASH_NUMBER_TEXT) - 1;
          if (value4 > -1) {
            seekBarStrobes.setProgress(value4);
            SpUtil.getInstance().putInt(Common.FLASH_NUMBER_TEXT, value4);
          }
          break;
      }
    }
  }

  /**
   * The mirror of ButtonMinusClick, with the same tag mapping, stepping up by one.
   */
  private class ButtonDrainClick implements View.OnClickListener {

    @Override public void onClick(View v) {
      int ViewTag = Integer.parseInt(v.getTag().toString());
      switch (ViewTag) {
        case 0:
          int value0 = SpUtil.getInstance().getInt(Common.ON_LENGTH_TEXT) + 1;
          // The ceiling is the seek bar's own max, so the limit follows setMax. With a stored on
          // length of 750, value0 is 751 and the tap is ignored.
          if (value0 <= seekBarOnLength.getMax()) {
            seekBarOnLength.setProgress(value0);
            SpUtil.getInstance().putInt(Common.ON_LENGTH_TEXT, value0);
          }
          break;
        case 1:
          int value1 = SpUtil.getInstance().getInt(Common.OFF_LENGTH_TEXT) + 1;
          if (value1 <= seekBarOffLength.getMax()) {
            seekBarOffLength.setProgress(value1);
            SpUtil.getInstance().putInt(Common.OFF_LENGTH_TEXT, value1);
          }
          break;
        case 2:
          int value2 = SpUtil.getInstance().getInt(Common.FLASH_TIME_TEXT) + 1;
          if (value2 <= seekBarFlashTime.getMax()) {
            seekBarFlashTime.setProgress(value2);
            SpUtil.getInstance().putInt(Common.FLASH_TIME_TEXT, value2);
          }
          break;
        case 3:
          int value3 = SpUtil.getInstance().getInt(Common.ALERT_INTERVAL_TEXT) + 1;
          if (value3 <= seekBarAlertInterval.getMax()) {
            seekBarAlertInterval.setProgress(value3);
            SpUtil.getInstance().putInt(Common.ALERT_INTERVAL_TEXT, value3);
          }
          break;
        case 4:
          int value4 = SpUtil.getInstance().getInt(Common.FLASH_NUMBER_TEXT) + 1;
          if (value4 <= seekBarStrobes.getMax()) {
            seekBarStrobes.setProgress(value4);
            SpUtil.getInstance().putInt(Common.FLASH_NUMBER_TEXT, value4);
          }
          break;
      }
    }
  }

  /**
   * Toggles the test. Starting it switches the button to its "test off" look and begins flashing.
   * Stopping it calls OffFlash and restores the "test on" look.
   */
  private class ButtonTestClick implements View.OnClickListener {

    @Override public void onClick(View v) {
      if (!test) {
        btnTest.setBackgroundResource(R.drawable.round_button);
        btnTest.setText(getResources().getString(R.string.test_off));
        // stored lengths are offsets from a 250 ms minimum
        int on = SpUtil.getInstance().getInt(Common.ON_LENGTH_TEXT) + 250;
        // Example: a stored off length of 100 gives 350 ms dark between flashes, the same figure
        // the off-length label shows.
        int off = SpUtil.getInstance().getInt(Common.OFF_LENGTH_TEXT) + 250;

        Log.e("ALEX", "On: " + on + "Off: " + off);
        // StartCamera is called before OnFlash on each start. The flag is set only after both
        // calls return.
        flashlight.StartCamera();
        flashlight.OnFlash(on, off);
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
   * Each seek bar listener below follows one pattern. onProgressChanged renders the label and
   * stops a running test. onStopTrackingTouch saves the progress, so intermediate drag positions
   * are never stored.
   */
  private class StrobesChange implements SeekBar.OnSeekBarChangeListener {

    @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      // Displayed count is progress plus one. Progress 0 shows 1, and progress 9 shows 10.
      int value = progress + 1;
      txtStrobesNumber.setText(value + getResources().getString(R.string.count));
      // Any change, whether by drag, button or initData, ends a running test so that the flash
      // never keeps running with outdated timings.
      if (test) {
        test = false;
        flashlight.OffFlash();
        btnTest.setText(getResources().getString(R.string.test_on));
        btnTest.setBackgroundResource(R.drawable.round_button_on);
      }
    }

    @Override public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Only the final drag position is saved. Changes made through setProgress from the buttons are
     * saved by the button handlers themselves.
     */
    @Override public void onStopTrackingTouch(SeekBar seekBar) {
      SpUtil.getInstance().putInt(Common.FLASH_NUMBER_TEXT, seekBar.getProgress());
    }
  }

  /**
   * Same pattern as StrobesChange for the alert interval, shown in minutes.
   */
  private class AlertIntervalChange implements SeekBar.OnSeekBarChangeListener {

    @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      // Progress 0 to 59 is shown as 1 to 60 minutes.
      int Value = progress + 1;
      txtAlertIntervalNumber.setText(Value + getResources().getString(R.string.min));
      if (test) {
        test = false;
        flashlight.OffFlash();
        btnTest.setText(getResources().getString(R.string.test_on));
        btnTest.setBackgroundResource(R.drawable.round_button_on);
      }
    }

    @Override public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override public void onStopTrackingTouch(SeekBar seekBar) {
      SpUtil.getInstance().putInt(Common.ALERT_INTERVAL_TEXT, seekBar.getProgress());
    }
  }

  /**
   * Same pattern for the dark interval between flashes, shown in milliseconds.
   */
  private class OfflengthChange implements SeekBar.OnSeekBarChangeListener {

    @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      // Adds the same 250 ms that ButtonTestClick adds, so the label matches the real test timing.
      // Progress 750 shows 1000ms.
      int Value = progress + 250;
      txtOffFlashNumber.setText(Value + "ms");
      if (test) {
        test = false;
        flashlight.OffFlash();
        btnTest.setText(getResources().getString(R.string.test_on));
        btnTest.setBackgroundResource(R.drawable.round_button_on);
      }
    }

    @Override public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override public void onStopTrackingTouch(SeekBar seekBar) {
      SpUtil.getInstance().putInt(Common.OFF_LENGTH_TEXT, seekBar.getProgress());
    }
  }

  /**
   * Same pattern for how long the flash stays lit, shown in milliseconds.
   */
  private class OnlengthChange implements SeekBar.OnSeekBarChangeListener {

    @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      // Example: progress 0 shows 250ms, and progress 250 shows 500ms.
      int Value = progress + 250;
      txtOnFlashNumber.setText(Value + "ms");
      if (test) {
        test = false;
        flashlight.OffFlash();
        btnTest.setText(getResources().getString(R.string.test_on));
        btnTest.setBackgroundResource(R.drawable.round_button_on);
      }
    }

    @Override public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override public void onStopTrackingTouch(SeekBar seekBar) {
      SpUtil.getInstance().putInt(Common.ON_LENGTH_TEXT, seekBar.getProgress());
    }
  }

  /**
   * Same pattern for the flash time count, shown with the times unit.
   */
  private class FlashTimesChange implements SeekBar.OnSeekBarChangeListener {

    @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      // Progress 0 to 9 is shown as 1 to 10 times.
      int Value = progress + 1;
      txtFlashTimeNumber.setText(Value + getResources().getString(R.string.times));
      if (test) {
        test = false;
        flashlight.OffFlash();
        btnTest.setText(getResources().getString(R.string.test_on));
        btnTest.setBackgroundResource(R.drawable.round_button_on);
      }
    }

    @Override public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override public void onStopTrackingTouch(SeekBar seekBar) {
      SpUtil.getInstance().putInt(Common.FLASH_TIME_TEXT, seekBar.getProgress());
    }
  }

  /**
   * Cross-fades the two titles when the app bar collapses past, or expands back over, a threshold.
   */
  private class AppBarLayoutListener implements AppBarLayout.OnOffsetChangedListener {

    @Override public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
      // verticalOffset is 0 when fully expanded and grows more negative as the bar collapses, so
      // height plus offset is the visible height.
      int collapsingHeight = collapsingToolbarLayout.getHeight();
      int toolBarHeight =
        ViewCompat.getMinimumHeight(collapsingToolbarLayout) * 2;
      // Example: height 600 and minimum height 150 give a threshold of 300. An offset of -310
      // leaves 290 visible, below 300, so the collapsed branch runs.
      if (collapsingHeight + verticalOffset < toolBarHeight) {
        // The flag guard makes each animation pair start once per crossing. Further scrolling on
        // the same side does nothing.
        if (!upcollap) {
          ObjectAnimator alphaAnim1 = ObjectAnimator.ofFloat(title2, "Alpha", 1f, 0f);
          alphaAnim1.setStartDelay(50);
          alphaAnim1.start();
          ObjectAnimator alphaAnim2 = ObjectAnimator.ofFloat(title1, "Alpha", 0f, 1f);
          alphaAnim2.setStartDelay(50);
          alphaAnim2.start();
          upcollap = true;
          Log.e("Alex", "*********************");
        }
      } else {
        if (upcollap) {
          ObjectAnimator alphaAnim1 = ObjectAnimator.ofFloat(title1, "Alpha", 1f, 0f);
          alphaAnim1.setStartDelay(50);
          alphaAnim1.start();
          ObjectAnimator alphaAnim2 = ObjectAnimator.ofFloat(title2, "Alpha", 0f, 1f);
          alphaAnim2.setStartDelay(50);
          alphaAnim2.start();
          upcollap = false;
          Log.e("Alex", "///////////////////////////////////");
        }
      }
    }
  }

  /**
   * Opens this app's own store listing with an ACTION_VIEW intent.
   */
  private class MoreAppClick implements View.OnClickListener {

    @Override public void onClick(View v) {
      // The store address is built from getPackageName, so it follows the installed package id
      // without a hard-coded value.
      String str = "https://play.google.com/store/apps/details?id=" + getPackageName();
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setData(Uri.parse(str));
      startActivity(intent);
    }
  }
}
