/*
 * Screen for editing the flash settings used on a missed call: on length, off length, flash times,
 * alert interval and strobe count. onCreate binds the views, then initData sets each slider's
 * range and loads its stored value from SpUtil. The minus and plus buttons, and the sliders when
 * released, write values back to SpUtil, and the slider callbacks refresh the number labels. The
 * test button starts a flash pattern from the stored on and off lengths, and the `test` flag
 * tracks that run so that any setting change, the back button or onPause turns the flash off and
 * resets the button.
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

public class MissedCallActivity extends AppCompatActivity{

    AppBarLayout appBarLayout;
    /**
     * True while the app bar is collapsed far enough that title1 is shown and title2 is hidden; it
     * keeps the fade animations from restarting on every scroll callback.
     */
    boolean upcollap = false;
    AppCompatButton btnTest;
    AppCompatImageButton imgButtonBack;
    AppCompatImageView btnMinusAlertInterVal, btnMinusFlashTime, btnMinusOffLength, btnMinusOnLength, btnMinusStrobes;
    AppCompatImageView btnDrainAlertInterVal, btnDrainFlashTime, btnDrainOffLength, btnDrainOnLength, btnDrainStrobes;
    AppCompatTextView title1,title2,txtFlashTime,txtFlashTimeNumber,txtNoteFlashTime,txtAlertInterval,txtAlertIntervalNumber,txtNoteAlertInterval,
    txtStrobes,txtStrobesNumber,txtNoteStrobes,txtOnFlash,txtOnFlashNumber,txtNoteOnFlash,txtOffFlash,txtOffFlashNumber,txtNoteOffFlash;
    CollapsingToolbarLayout collapsingToolbarLayout;
    SeekBar seekBarAlertInterval,seekBarFlashTime,seekBarOffLength,seekBarOnLength,seekBarStrobes;
    /**
     * True while a flash test started by the test button is running; every handler that stops the
     * flash clears it and puts the button back to its "test on" look.
     */
    boolean test = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_missed_call);
        initViews();
        initData();
        // Runs after initViews because adContainer is only assigned there.
        AdsUtil.showBannerAds(adContainer, getApplicationContext(), AdSize.SMART_BANNER, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
    }
    private LinearLayout adContainer;
    /**
     * Binds every view, attaches the click, slider and app bar listeners, and sets fonts and the
     * starting state of the titles and the test button; it must run before initData, whose
     * setProgress calls reach these listeners and labels.
     */
    private void initViews() {
        adContainer = findViewById(R.id.adContainer);
        StatusBarCompat.setStatusBarColor(MissedCallActivity.this, ContextCompat.getColor(MissedCallActivity.this, R.color.yellow));
        RippleBackground rippleBackground=findViewById(R.id.content);
        rippleBackground.startRippleAnimation();
        this.setTitle(getResources().getString(R.string.missed_call));
        txtOnFlash = findViewById(R.id.txtOnFlash);
        txtOnFlashNumber = findViewById(R.id.txtOnFlashNumber);
        txtNoteOnFlash  = findViewById(R.id.txtNoteOnFlash);
        txtOffFlash = findViewById(R.id.txtOffFlash);
        txtOffFlashNumber = findViewById(R.id.txtOffFlashNumber);
        txtNoteOffFlash  = findViewById(R.id.txtNoteOffFlash);
        txtStrobes = findViewById(R.id.txtStrobes);
        txtStrobesNumber = findViewById(R.id.txtStrobesNumber);
        txtNoteStrobes  = findViewById(R.id.txtNoteStrobes);
        appBarLayout = findViewById(R.id.appbar);
        txtFlashTime = findViewById(R.id.txtFlashTime);
        txtFlashTimeNumber = findViewById(R.id.txtFlashTimeNumber);
        txtNoteFlashTime  = findViewById(R.id.txtNoteFlashTime);
        txtAlertInterval = findViewById(R.id.txtAlertInterval);
        txtAlertIntervalNumber  = findViewById(R.id.txtAlertIntervalNumber);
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
         btnDrainStrobes = findViewById(R.id.btnDrainStrobes);
         btnMinusStrobes = findViewById(R.id.btnMinusStrobes);
         imgButtonBack = findViewById(R.id.imgButtonBack);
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
        // title1 starts hidden and title2 visible, matching upcollap starting false, so the first
        // collapse fades title2 out and title1 in.
        title1.setAlpha(0);
        title2.setAlpha(1);
        seekBarAlertInterval.setOnSeekBarChangeListener(new AlertIntervalChange());
        seekBarOnLength.setOnSeekBarChangeListener(new OnlengthChange());
        seekBarOffLength.setOnSeekBarChangeListener(new OfflengthChange());
        seekBarFlashTime.setOnSeekBarChangeListener(new FlashTimesChange());
        seekBarStrobes.setOnSeekBarChangeListener(new StrobesChange());
        appBarLayout.addOnOffsetChangedListener(new AppBarLayoutListener());
        btnTest.setOnClickListener(new ButtonTestClick());
        // The button starts in the idle look, matching `test` starting false.
        btnTest.setBackgroundResource(R.drawable.round_button_on);
        btnTest.setText(getResources().getString(R.string.test_on));
    }
    /**
     * Slider ranges are set before the stored values are applied, because setProgress clamps to
     * the current max; a stored on length of 600 would otherwise be cut to the default maximum of
     * 100. When the progress changes, the listeners fill the number labels.
     */
    private void initData() {
        // On and off lengths are stored as an offset from 250 ms, so 0..750 covers 250..1000 ms.
        seekBarOnLength.setMax(750);
        seekBarOffLength.setMax(750);
        // Alert interval 0..59 is shown as 1..60; flash times and strobes 0..9 are shown as 1..10.
        seekBarAlertInterval.setMax(59);
        seekBarFlashTime.setMax(9);
        seekBarStrobes.setMax(9);
        seekBarStrobes.setProgress(SpUtil.getInstance().getInt(Common.FLASH_NUMBER_MISSED));
        seekBarOnLength.setProgress(SpUtil.getInstance().getInt(Common.ON_LENGTH_MISSED));
        seekBarOffLength.setProgress(SpUtil.getInstance().getInt(Common.OFF_LENGTH_MISSED));
        seekBarAlertInterval.setProgress(SpUtil.getInstance().getInt(Common.ALERT_INTERVAL_MISSED));
        seekBarFlashTime.setProgress(SpUtil.getInstance().getInt(Common.FLASH_TIME_MISSED));
    }

    /**
     * Stops a running test and resets the button before closing the screen, so the flash is not
     * left on.
     */
    private class BackOnClick implements AppCompatImageButton.OnClickListener{

        @Override
        public void onClick(View v) {
            if(test ==true){
                test = false;
                flashlight.OffFlash();
                btnTest.setBackgroundResource(R.drawable.round_button_on);
                btnTest.setText(getResources().getString(R.string.test_on));
            }
            finish();
        }


    }

    /**
     * Lowers one setting by one step, chosen by the clicked view's tag: 0 on length, 1 off length,
     * 2 flash time, 3 alert interval, 4 strobes. The tag must parse as an integer, or parseInt
     * throws; any other number does nothing.
     */
    private class ButtonMinusClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int values ;
            int i = Integer.parseInt(v.getTag().toString());
            switch (i){
                case 0:
                    // The current value comes from SpUtil, not from the slider. At 0 the result is
                    // -1 and the check skips the change, so the value never goes below the
                    // slider's minimum.
                    values = SpUtil.getInstance().getInt(Common.ON_LENGTH_MISSED)-1;
                    if(values>-1) {
                        seekBarOnLength.setProgress(values);

                        // Stored here directly because a programmatic setProgress fires only
                        // onProgressChanged, not onStopTrackingTouch, where sliders save their
                        // value.
                        SpUtil.getInstance().putInt(Common.ON_LENGTH_MISSED,values);
                    }
                    break;
                case 1:
                    values = SpUtil.getInstance().getInt(Common.OFF_LENGTH_MISSED)-1;
                    if (values>-1){
                        seekBarOffLength.setProgress(values);
                        SpUtil.getInstance().putInt(Common.OFF_LENGTH_MISSED,values);
                    }
                    break;
                case 2:
                    values = SpUtil.getInstance().getInt(Common.FLASH_TIME_MISSED)-1;
                    if (values>-1){
                        seekBarFlashTime.setProgress(values);
                        SpUtil.getInstance().putInt(Common.FLASH_TIME_MISSED,values);
                    }
                    break;
                case 3:
                    values = SpUtil.getInstance().getInt(Common.ALERT_INTERVAL_MISSED)-1;
                    if (values>-1){
                        seekBarAlertInterval.setProgress(values);
                        SpUtil.getInstance().putInt(Common.ALERT_INTERVAL_MISSED,values);
                    }
                    break;
               case 4:
                   values = SpUtil.getInstance().getInt(Common.FLASH_NUMBER_MISSED)-1;
                   if (values>-1){
                       seekBarStrobes.setProgress(values);
                       SpUtil.getInstance().putInt(Common.FLASH_NUMBER_MISSED,values);
                   }
                   break;
            }

        }
    }
    /**
     * Raises one setting by one step, using the same tag numbers as ButtonMinusClick. The bound is
     * the slider's max, so for example a stored on length of 750 becomes 751 and is rejected.
     */
    private class ButtonDrainClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int values ;
            int i = Integer.parseInt(v.getTag().toString());
            switch (i){
                case 0:
                    values = SpUtil.getInstance().getInt(Common.ON_LENGTH_MISSED)+1;
                    // setProgress fires onProgressChanged, which updates the label and stops any
                    // running test, and the value is then saved because the slider's own save only
                    // runs when a touch ends.
                    if(values<= seekBarOnLength.getMax()) {
                        seekBarOnLength.setProgress(values);

                        SpUtil.getInstance().putInt(Common.ON_LENGTH_MISSED,values);
                    }
                    break;
                case 1:
                    values = SpUtil.getInstance().getInt(Common.OFF_LENGTH_MISSED)+1;
                    if (values<= seekBarOffLength.getMax()){
                        seekBarOffLength.setProgress(values);
                        SpUtil.getInstance().putInt(Common.OFF_LENGTH_MISSED,values);
                    }
                    break;
                case 2:
                    values = SpUtil.getInstance().getInt(Common.FLASH_TIME_MISSED)+1;
                    if (values<= seekBarFlashTime.getMax()){
                        seekBarFlashTime.setProgress(values);
                        SpUtil.getInstance().putInt(Common.FLASH_TIME_MISSED,values);
                    }
                    break;
                case 3:
                    values = SpUtil.getInstance().getInt(Common.ALERT_INTERVAL_MISSED)+1;
                    if (values<=seekBarAlertInterval.getMax()){
                        seekBarAlertInterval.setProgress(values);
                        SpUtil.getInstance().putInt(Common.ALERT_INTERVAL_MISSED,values);
                    }
                    break;
                case 4:
                    values = SpUtil.getInstance().getInt(Common.FLASH_NUMBER_MISSED)+1;
                    if (values<= seekBarStrobes.getMax()){
                        seekBarStrobes.setProgress(values);
                        SpUtil.getInstance().putInt(Common.FLASH_NUMBER_MISSED,values);
                    }
                    break;

            }

        }
    }
    /**
     * Leaving the screen stops a running test so the flash is not left on while the activity is
     * paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(test==true){
            test = false;
            flashlight.OffFlash();
            btnTest.setBackgroundResource(R.drawable.round_button_on);
            btnTest.setText(getResources().getString(R.string.test_on));
        }

    }

    /**
     * Toggles the flash test: one click starts a pattern from the stored lengths, the next click
     * stops it.
     */
    private class ButtonTestClick implements AppCompatButton.OnClickListener{



        @Override
        public void onClick(View v) {
            if (test==false){
                {
                    btnTest.setBackgroundResource(R.drawable.round_button);
                    btnTest.setText(getResources().getString(R.string.test_off));
                    // The stored slider value is an offset, so 250 is added to get milliseconds:
                    // stored 0 gives 250 ms and stored 750 gives 1000 ms, matching the "ms"
                    // labels.
                    int on = SpUtil.getInstance().getInt(Common.ON_LENGTH_MISSED)+250;
                    int off = SpUtil.getInstance().getInt(Common.OFF_LENGTH_MISSED)+250;

                    Log.e("DUY", "On: " +on + "Off: " + off);
                    // StartCamera is called before OnFlash on every start, and the button's look
                    // is switched first so it shows "test off" while the pattern runs.
                    flashlight.StartCamera();
                    flashlight.OnFlash(on,off);
                    // Set last, so the stop paths in the other handlers only act once a pattern
                    // has actually been started.
                    test = true;
                }

            }else {
                test =false;
                flashlight.OffFlash();
                btnTest.setBackgroundResource(R.drawable.round_button_on);
                btnTest.setText(getResources().getString(R.string.test_on));
            }
        }

    }
    /**
     * Shows the strobe count as progress + 1 (0 shows 1) followed by the count string, and saves
     * the raw progress when the user releases the slider.
     */
    private class StrobesChange implements SeekBar.OnSeekBarChangeListener{

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            int value = progress+1;
            txtStrobesNumber.setText(value+ getResources().getString(R.string.count));


            // Any change, by drag or by the minus and plus buttons, stops a running test, so a
            // pattern started with old settings does not keep running after they change.
            if(test==true){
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
            // The raw 0-based progress is stored, not the shown value, and initData and the step
            // buttons read it back the same way.
            SpUtil.getInstance().putInt(Common.FLASH_NUMBER_MISSED, seekBar.getProgress());
        }
    }
    /**
     * Shows the alert interval as progress + 1 minutes (0..59 gives 1..60) and saves the raw
     * progress when the slider is released.
     */
    private class AlertIntervalChange implements SeekBar.OnSeekBarChangeListener{

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            int value = progress+1;
            txtAlertIntervalNumber.setText(value+ getResources().getString(R.string.min));


            // Stops a running test for the same reason as the other sliders.
            if(test==true){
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
            // Saved only on release, so dragging writes once rather than at every step.
            SpUtil.getInstance().putInt(Common.ALERT_INTERVAL_MISSED, seekBar.getProgress());
        }
    }
    /**
     * Shows the off length as progress + 250 ms, the same offset the test button adds, and saves
     * the raw progress on release.
     */
    private class OfflengthChange implements SeekBar.OnSeekBarChangeListener{

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            int value = progress+250;
            txtOffFlashNumber.setText(value+"ms");

            // Stops a running test because the running pattern was started with the previous off
            // length.
            if(test==true){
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
            SpUtil.getInstance().putInt(Common.OFF_LENGTH_MISSED, seekBar.getProgress());
        }
    }
    /**
     * Shows the on length as progress + 250 ms, the same offset the test button adds, and saves
     * the raw progress on release.
     */
    private class OnlengthChange implements SeekBar.OnSeekBarChangeListener{

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            int value = progress+250;
            txtOnFlashNumber.setText(value+"ms");

            // Stops a running test because the running pattern was started with the previous on
            // length.
            if(test==true){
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
            SpUtil.getInstance().putInt(Common.ON_LENGTH_MISSED, seekBar.getProgress());
        }
    }
    /**
     * Shows flash times as progress + 1 followed by the times string, and saves the raw progress
     * on release.
     */
    private class FlashTimesChange implements SeekBar.OnSeekBarChangeListener{

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            int value = progress+1;
            txtFlashTimeNumber.setText(value+ getResources().getString(R.string.times));


            // Stops a running test, like the other sliders.
            if(test==true){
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
            SpUtil.getInstance().putInt(Common.FLASH_TIME_MISSED, seekBar.getProgress());
        }
    }
    /**
     * Swaps the two titles by fading when the collapsing toolbar crosses a threshold, using
     * upcollap so each crossing starts only one pair of animations.
     */
    private class AppBarLayoutListener implements  AppBarLayout.OnOffsetChangedListener{


        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // verticalOffset is zero or negative while collapsing, so height + offset is the
            // visible height. With a height of 600 and a minimum height of 150, the collapsed
            // branch is taken once the offset drops below -300.
            if((collapsingToolbarLayout.getHeight()+verticalOffset<2*ViewCompat.getMinimumHeight(collapsingToolbarLayout))){
                // Animates only on the change from expanded to collapsed; later callbacks in the
                // same state do nothing.
                if(upcollap==false) {
                    // title2 fades from 1 to 0 while title1 fades from 0 to 1, both after the same
                    // 50 ms delay so they cross together.
                    ObjectAnimator alpha = ObjectAnimator.ofFloat(title2, "Alpha", 1f, 0f);
                    alpha.setStartDelay(50);
                    alpha.start();
                    ObjectAnimator alpha1 = ObjectAnimator.ofFloat(title1, "Alpha", 0f, 1f);
                    alpha1.setStartDelay(50);
                    alpha1.start();
                    upcollap= true;
                    Log.e("Duy","*********************");
                }
            }else{
                // The reverse swap runs only if the collapsed state was reached before, undoing
                // the fades above.
                if(upcollap==true){
                    ObjectAnimator alpha = ObjectAnimator.ofFloat(title1, "Alpha", 1f, 0f);
                    alpha.setStartDelay(50);
                    alpha.start();ObjectAnimator alpha1 = ObjectAnimator.ofFloat(title2, "Alpha", 0f, 1f);
                    alpha1.setStartDelay(50);
                    alpha1.start();
                    upcollap= false;
                    Log.e("Duy","///////////////////////////////////");
                }

            }
        }


    }
    private AppCompatImageButton imgMore;
    /**
     * Opens this app's own store page by building the details address from getPackageName and
     * sending an ACTION_VIEW intent for it.
     */
    private class MoreAppClick implements AppCompatImageButton.OnClickListener{


        @Override
        public void onClick(View v) {
            String appUrl = "https://play.google.com/store/apps/details?id=" + getPackageName();
            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
            marketIntent.setData(Uri.parse(appUrl));
            startActivity(marketIntent);
        }


    }
}
