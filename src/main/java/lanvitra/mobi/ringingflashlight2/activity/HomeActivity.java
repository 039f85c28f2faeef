/*
 * Drives the home screen, where four switches turn alerts on and off and four image tiles open the
 * matching detail screens, alongside battery, feedback and store buttons. Turning a switch on
 * walks an ordered chain of checks: the camera first, then the phone or SMS runtime permission,
 * usage access, or the notification-listener setting. Only a completed chain writes true to SpUtil
 * under that switch's Common key. Each missing grant is asked for at runtime or through a settings
 * dialog, and the answer comes back through onRequestPermissionsResult or onActivityResult, which
 * read clickFunction to know which switch asked. The is...Allowed checks also record in SpUtil
 * whether a denied permission must go through the app settings screen, and EnableUI re-reads every
 * grant to enable the tiles.
 */
package lanvitra.mobi.ringingflashlight2.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdSize;
import com.kyleduo.switchbutton.SwitchButton;

import qiu.niorgai.StatusBarCompat;

import lanvitra.mobi.ringingflashlight2.R;
import lanvitra.mobi.ringingflashlight2.ads.AdsUtil;
import lanvitra.mobi.ringingflashlight2.util.Common;
import lanvitra.mobi.ringingflashlight2.util.CustomTypefaceSpan;
import lanvitra.mobi.ringingflashlight2.util.SpUtil;
import lanvitra.mobi.ringingflashlight2.weiget.RippleBackground;

public class HomeActivity extends AppCompatActivity {
    AppCompatImageView imgIncommingCall, imgMissedCall, imgIncommingText, imgNotification;
    AppCompatTextView txtTitle, txtNote, txtNotification, txtMissedCall, txtIncomingCall, txtIncomingText;
    /**
     * enableNotificationListenerAlertDialog holds the latest notification-listener dialog.
     * dialogCamera holds a pending camera-settings dialog, so that a new one can cancel the old;
     * it is cleared when its button sends the user to settings.
     */
    AlertDialog enableNotificationListenerAlertDialog, dialogCamera;
    AppCompatImageButton imgBattery, feedback, imgMore;
    SwitchButton switchIncomingCall, switchIncomingText, switchNotification, switchMissed;
    RippleBackground rippleBackgroundBattery;
    private LinearLayout adContainer;

    /**
     * Names the switch whose change started the current permission flow. The call, text and
     * missed-call listeners set it before asking for anything, and both result callbacks compare
     * it with Common.INCOMING_TEXT and Common.MISSEDCALL to pick which switch and stored flag to
     * update. It keeps this initial value until one of those switches changes.
     */
    String clickFunction = "123";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // initViews must run before initEvent, because initEvent attaches listeners to, and sets,
        // the views that initViews looks up.
        initViews();
        initEvent();
        // Ads are initialized before the banner is requested into adContainer, which initViews has
        // already found.
        AdsUtil.initAds(getApplicationContext());
        AdsUtil.showBannerAds(adContainer, getApplicationContext(), AdSize.SMART_BANNER,
                com.facebook.ads.AdSize.BANNER_HEIGHT_50);
    }

    private void initViews() {
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.red));
        RippleBackground rippleBackground = findViewById(R.id.content);
        rippleBackground.startRippleAnimation();


        adContainer = findViewById(R.id.adContainer);


        rippleBackgroundBattery = findViewById(R.id.contentBattery);
        rippleBackgroundBattery.startRippleAnimation();

        switchIncomingCall = findViewById(R.id.switchIncomingCall);
        switchIncomingText = findViewById(R.id.switchIncomingText);
        switchNotification = findViewById(R.id.switchNotification);
        switchMissed = findViewById(R.id.switchMissed);

        txtTitle = findViewById(R.id.title);
        txtTitle.setTypeface(MyApplication.font_Nexa_B);

        txtNote = findViewById(R.id.note);
        txtNote.setTypeface(MyApplication.font_Nexa_L);

        txtNotification = findViewById(R.id.txtNotification);
        txtMissedCall = findViewById(R.id.txtMissedCall);
        txtIncomingCall = findViewById(R.id.txtIncomingCall);
        txtIncomingText = findViewById(R.id.txtIncomingText);

        txtNotification.setTypeface(MyApplication.font_Nexa_B);
        txtMissedCall.setTypeface(MyApplication.font_Nexa_B);
        txtIncomingCall.setTypeface(MyApplication.font_Nexa_B);
        txtIncomingText.setTypeface(MyApplication.font_Nexa_B);

        imgIncommingCall = findViewById(R.id.imgIncommingCall);
        imgMissedCall = findViewById(R.id.imgMissedCall);
        imgIncommingText = findViewById(R.id.imgIncommingText);
        imgNotification = findViewById(R.id.imgNotification);
        imgBattery = findViewById(R.id.imgBattery);
        feedback = findViewById(R.id.feedback);
        imgMore = findViewById(R.id.imgMore);


        // Counts launches: each creation of this activity adds one to the stored NUMBER_RUN_APP,
        // so a stored 3 becomes 4.
        SpUtil.getInstance().putInt(Common.NUMBER_RUN_APP, (SpUtil.getInstance().getInt(Common.NUMBER_RUN_APP) + 1));
        // The half-second delay lets the screen draw before the review dialog can appear. The
        // count is read again inside, so the dialog shows only when the count exceeds
        // Common.RUN_APP and the user has not ticked the dialog's don't-show box.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Log.e("RUN_APP", "" + SpUtil.getInstance().getInt(Common.NUMBER_RUN_APP));
                if (SpUtil.getInstance().getInt(Common.NUMBER_RUN_APP) > Common.RUN_APP) {
                    if (!SpUtil.getInstance().getBoolean(Common.ShowAgainDialogReviews, false)) {
                        ShowDialogReviews();
                    }
                }
            }
        }, 500);


    }

    /**
     * Listeners are attached before the switches are restored. Each setChecked that changes a
     * switch's state therefore fires its listener, which reruns that switch's permission chain
     * with the stored value.
     */
    private void initEvent() {
        imgIncommingCall.setOnClickListener(new IncommingCallClick());
        imgMissedCall.setOnClickListener(new MissedCallClick());
        imgIncommingText.setOnClickListener(new InCommingTextClick());
        imgNotification.setOnClickListener(new NotificationClick());
        switchIncomingCall.setOnCheckedChangeListener(new IncomingCallChange());
        switchIncomingText.setOnCheckedChangeListener(new IncomingTextChange());
        switchNotification.setOnCheckedChangeListener(new NotificationChange());
        switchMissed.setOnCheckedChangeListener(new MissedCallChange());
        imgBattery.setOnClickListener(new RippleBackgroundBatteryClick());
        feedback.setOnClickListener(new FeedbackClick());
        imgMore.setOnClickListener(new MoreAppClick());

        updateUIPermission(Common.INCOMING_CALL);
        updateUIPermission(Common.INCOMING_TEXT);

        // Only the stored notification flag is restored here. If it is true, NotificationChange
        // fires and shows the settings dialog again when listener access is gone.
        switchNotification.setChecked(SpUtil.getInstance().getBoolean(Common.NOTIFICATION, false));
        setOnOffSwitch();
        // Asks for the camera at startup because every switch chain starts with the camera check,
        // and EnableUI changes nothing until the camera is granted.
        PermissionCamera();

        EnableUI();
    }


    /**
     * Both branches put the switch back to the stored value, and the request answers later in
     * onRequestPermissionsResult under Common.PERMISSION_PHONE. If the stored value is false while
     * the user has just turned the switch on, this turns it back off, and the listener then stores
     * false until the grant arrives.
     */
    private void requestCallPermission() {
        if (isCallPermissionAllowed()) {

            switchIncomingCall.setChecked(SpUtil.getInstance().getBoolean(Common.INCOMING_CALL, false));
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    Common.PERMISSION_PHONE);
            switchIncomingCall.setChecked(SpUtil.getInstance().getBoolean(Common.INCOMING_CALL, false));

        }
    }

    /**
     * Same shape as requestCallPermission for RECEIVE_SMS. The switch is reset to the stored value
     * first, and the answer arrives under Common.PERMISSION_SMS.
     */
    private void requestSMSPermission() {
        if (isSMSPermissionAllowed()) {
            switchIncomingText.setChecked(SpUtil.getInstance().getBoolean(Common.INCOMING_TEXT, false));
        } else {
            switchIncomingText.setChecked(SpUtil.getInstance().getBoolean(Common.INCOMING_TEXT, false));

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.RECEIVE_SMS},
                    Common.PERMISSION_SMS);
        }
    }

    private void setOnOffSwitch() {

        if (SpUtil.getInstance().getBoolean(Common.INCOMING_TEXT, true) ||
                SpUtil.getInstance().getBoolean(Common.INCOMING_CALL, true) ||
                SpUtil.getInstance().getBoolean(Common.NOTIFICATION, false)) {
        } else {
        }
    }

    /**
     * Reads the secure setting named by Common.ENABLED_NOTIFICATION_LISTENERS, a colon-separated
     * list of flattened component names, and returns true if any entry belongs to this package.
     * For "a.b/a.b.Svc:c.d/c.d.Other" with package a.b, the first entry matches. A null or empty
     * setting gives false.
     */
    private boolean isNotificationServiceEnabled() {
        String pkgName = getPackageName();
        final String flat = Settings.Secure.getString(getContentResolver(),
                Common.ENABLED_NOTIFICATION_LISTENERS);
        if (!TextUtils.isEmpty(flat)) {
            // Entries that ComponentName cannot parse come back null and are skipped rather than
            // failing the whole check.
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Has three outcomes. When a rationale is due, it returns false and leaves
     * NO_SHOW_INCOMING_TEXT alone. When the permission is not granted and no rationale is due, it
     * sets the flag and returns false. When the permission is granted, it clears the flag and
     * returns true.
     */
    public boolean isSMSPermissionAllowed() {


        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECEIVE_SMS)) {
            Log.e("denied", "Manifest.permission.RECEIVE_SMS");
        } else {
            // The rationale check is also false before the permission has ever been requested, so
            // this branch sets the flag in that case too.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {
                Log.e("set to never ask again", "Manifest.permission.RECEIVE_SMS");
                SpUtil.getInstance().putBoolean(Common.NO_SHOW_INCOMING_TEXT, true);
            } else {
                //permission granted do the work
                Log.e("allowed", "Manifest.permission.RECEIVE_SMS");
                SpUtil.getInstance().putBoolean(Common.NO_SHOW_INCOMING_TEXT, false);
                return true;
            }
        }
        return false;
    }

    /**
     * The same three-way check for READ_PHONE_STATE. The rationale branch returns false without
     * touching NO_SHOW_INCOMING_CALL, so the flag keeps whatever value the last check left.
     */
    public boolean isCallPermissionAllowed() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {

        } else {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                Log.e("set to never ask again", "Manifest.permission.READ_PHONE_STATE");
                SpUtil.getInstance().putBoolean(Common.NO_SHOW_INCOMING_CALL, true);
            } else {
                Log.e("allowed", "Manifest.permission.READ_PHONE_STATE");
                SpUtil.getInstance().putBoolean(Common.NO_SHOW_INCOMING_CALL, false);
                return true;
            }
        }
        return false;
    }

    /**
     * The same pattern for CAMERA. NO_SHOW_CAMERA set to true makes the switch listeners and
     * result handlers show the settings dialog instead of a runtime request.
     */
    public boolean isCameraPermissionAllowed() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            Log.e("denied", "Manifest.permission.CAMERA");
        } else {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                Log.e("set to never ask again", "Manifest.permission.CAMERA");
                SpUtil.getInstance().putBoolean(Common.NO_SHOW_CAMERA, true);
            } else {
                //permission granted do the work
                Log.e("allowed", "Manifest.permission.CAMERA");
                SpUtil.getInstance().putBoolean(Common.NO_SHOW_CAMERA, false);
                return true;
            }
        }
        return false;
    }

    /**
     * Stores the current grant as the switch's on/off flag and mirrors it to the switch, so a
     * refusal turns the feature off in storage too. Any other key does nothing.
     */
    private void updateUIAndDBPermission(String permission) {
        switch (permission) {
            case Common.INCOMING_CALL:
               
                boolean incomingCall = isCallPermissionAllowed();
                SpUtil.getInstance().putBoolean(Common.INCOMING_CALL, incomingCall);
                switchIncomingCall.setChecked(incomingCall);
               
                break;
            case Common.INCOMING_TEXT:
              
                boolean incommingText = isSMSPermissionAllowed();
                SpUtil.getInstance().putBoolean(Common.INCOMING_TEXT, incommingText);
                switchIncomingText.setChecked(incommingText);
               
                break;
        }
    }

    /**
     * Only reads storage and moves switches; it never checks grants. The call key also restores
     * the missed-call switch, whose listener depends on the phone permission as well.
     */
    private void updateUIPermission(String permission) {
        switch (permission) {
            case Common.INCOMING_CALL:
                switchMissed.setChecked(SpUtil.getInstance().getBoolean(Common.MISSEDCALL));
                switchIncomingCall.setChecked(SpUtil.getInstance().getBoolean(Common.INCOMING_CALL));
                break;
            case Common.INCOMING_TEXT:
                switchIncomingText.setChecked(SpUtil.getInstance().getBoolean(Common.INCOMING_TEXT));
                break;
        }
    }

    /**
     * Asks only when isCameraPermissionAllowed reports no grant, and the answer arrives under
     * Common.PERMISSION_CAMERA.
     */
    private void requestCameraPermission() {

        if (!isCameraPermissionAllowed()) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    Common.PERMISSION_CAMERA);
        }


    }

    /**
     * Returns false at the first permission not granted. Below Android M, with a null context or
     * array, or with no permissions, it returns true without checking.
     */
    private boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * Unlike requestCameraPermission, this checks the grant directly and skips the rationale and
     * flag bookkeeping. Below Android M it does nothing, since permissions there are granted at
     * install.
     */
    private void PermissionCamera() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                        new String[]{Manifest.permission.CAMERA},
                        Common.PERMISSION_CAMERA);
            }
        }

    }
    /**
     * Handles returns from settings screens. resultCode is ignored, and each branch re-reads the
     * actual grant instead, then ends with EnableUI so the tiles follow the new state. Some
     * request codes equal those used for runtime requests, but runtime answers go to
     * onRequestPermissionsResult, not here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 1000 comes from the notification-listener dialog. The stored flag and the switch
        // follow whether this package is now listed as a listener.
        if (requestCode == 1000) {
            if (isNotificationServiceEnabled()) {
                SpUtil.getInstance().putBoolean(Common.NOTIFICATION, true);
                switchNotification.setChecked(true);
            } else {
                switchNotification.setChecked(false);
                SpUtil.getInstance().putBoolean(Common.NOTIFICATION, false);
            }
            EnableUI();
        }

        // 20000 is the usage-access settings screen. The grant is applied to the switch named by
        // clickFunction.
        if (requestCode == 20000) {
            if (CheckPermission_ACTION_USAGE_ACCESS_SETTINGS()) {
                // The text flow only reaches the usage-access dialog after the SMS grant, so usage
                // access alone completes it here.
                if (clickFunction.equals(Common.INCOMING_TEXT)) {
                    switchIncomingText.setChecked(true);
                    SpUtil.getInstance().putBoolean(Common.INCOMING_TEXT, true);
                } else if (clickFunction.equals(Common.MISSEDCALL)) {
                    // The missed-call flow still needs the phone permission after usage access.
                    // Here only the stored flag is set, and only once that grant exists.
                    if (!isCallPermissionAllowed()) {
                        if (SpUtil.getInstance().getBoolean(Common.NO_SHOW_INCOMING_CALL, false)) {
                            ShowPermissionPhone();
                        } else {
                            requestCallPermission();
                        }
                    } else {
                        SpUtil.getInstance().putBoolean(Common.MISSEDCALL, true);
                    }


                }
            } else {
                if (clickFunction.equals(Common.INCOMING_TEXT)) {
                    switchIncomingText.setChecked(false);
                } else if (clickFunction.equals(Common.MISSEDCALL)) {
                    switchMissed.setChecked(false);
                }
            }

            EnableUI();
        }

        // Here PERMISSION_PHONE comes from the app-details screen that ShowPermissionPhone opens.
        if (requestCode == Common.PERMISSION_PHONE) {
            Log.e("PERMISSTION", "PERMISSION_PHONE");
            boolean isPermission = isCallPermissionAllowed();

            // The grant completes whichever flow asked for it: missed call or incoming call.
            if (isPermission) {
                if (clickFunction.equals(Common.MISSEDCALL)) {
                    switchMissed.setChecked(true);
                    SpUtil.getInstance().putBoolean(Common.MISSEDCALL, true);
                } else {
                    switchIncomingCall.setChecked(true);
                    SpUtil.getInstance().putBoolean(Common.INCOMING_CALL, true);
                }
            } else {
                if (clickFunction.equals(Common.MISSEDCALL)) {
                    switchMissed.setChecked(false);
                } else {
                    switchIncomingCall.setChecked(false);
                }
            }
            EnableUI();
        }

        if (requestCode == Common.PERMISSION_SMS) {
            Log.e("PERMISSTION", "PERMISSTION_SMS");
            boolean isPermission = isSMSPermissionAllowed();

            if (isPermission) {
                switchIncomingText.setChecked(true);
                // After an SMS grant from settings, usage access is still needed. Without it the
                // usage-access dialog opens and the stored flag waits for request code 20000.
                if (!CheckPermission_ACTION_USAGE_ACCESS_SETTINGS()) {
                    ShowDialogPermissionGetApp();
                } else {
                    SpUtil.getInstance().putBoolean(Common.INCOMING_TEXT, true);
                }
            } else {
                switchIncomingText.setChecked(false);
                SpUtil.getInstance().putBoolean(Common.INCOMING_TEXT, false);
            }

            EnableUI();

        }
        // This comes from the app-details screen that ShowPermissionCamera opens. A refusal loops
        // back into the dialog or a fresh request, depending on NO_SHOW_CAMERA.
        if (requestCode == Common.PERMISSION_CAMERA) {
            Log.e("PERMISSTION", "PERMISSION_CAMERA");
            boolean isPermission = isCameraPermissionAllowed();

            if (isPermission) {
            } else {
                if (SpUtil.getInstance().getBoolean(Common.NO_SHOW_CAMERA, false)) {
                    // Any earlier camera dialog is cancelled first, so dialogCamera refers to at
                    // most one pending dialog.
                    if (dialogCamera != null) {
                        dialogCamera.cancel();
                        dialogCamera = null;
                    }
                    dialogCamera = ShowPermissionCamera();
                    dialogCamera.show();
                } else {
                    if (dialogCamera != null) {
                        dialogCamera.cancel();
                        dialogCamera = null;
                    }
                    requestCameraPermission();
                }
            }
            EnableUI();
        }
    }

    /**
     * grantResults is not read; each case re-queries the grant through the is...Allowed checks.
     * This also refreshes the NO_SHOW flags that decide between another request and the settings
     * dialog next time.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {

            case Common.PERMISSION_PHONE: {
                // Outside the missed-call flow, storage and the incoming-call switch follow the grant.
                if (!clickFunction.equals(Common.MISSEDCALL)) {
                    updateUIAndDBPermission(Common.INCOMING_CALL);
                }
                // In the missed-call flow only the missed switch and its flag change; the
                // incoming-call switch is left as it was.
                if (isCallPermissionAllowed()) {
                    if (clickFunction.equals(Common.MISSEDCALL) ) {
                        switchMissed.setChecked(true);
                        SpUtil.getInstance().putBoolean(Common.MISSEDCALL, true);
                    }

                } else {
                    if (clickFunction.equals(Common.MISSEDCALL)) {
                        switchMissed.setChecked(false);
                    }
                }
                EnableUI();
                break;
            }

            case Common.PERMISSION_SMS: {
                // First stores the SMS grant as INCOMING_TEXT. If the permission is granted but
                // usage access is missing, it overwrites the flag with false and opens the
                // usage-access dialog, and the flag becomes true only when request code 20000
                // returns with access.
                updateUIAndDBPermission(Common.INCOMING_TEXT);
                if (isSMSPermissionAllowed()) {
                    if (!CheckPermission_ACTION_USAGE_ACCESS_SETTINGS()) {
                        SpUtil.getInstance().putBoolean(Common.INCOMING_TEXT, false);
                        ShowDialogPermissionGetApp();
                    } else {
                        SpUtil.getInstance().putBoolean(Common.INCOMING_TEXT, true);
                    }
                }

                EnableUI();
                break;
            }

            // A refused camera permission either opens the settings dialog, when the system will
            // no longer ask, or asks again.
            case Common.PERMISSION_CAMERA: {
                boolean isPermission = isCameraPermissionAllowed();

                if (isPermission) {
                } else {
                    if (SpUtil.getInstance().getBoolean(Common.NO_SHOW_CAMERA, false)) {
                        if (dialogCamera != null) {
                            dialogCamera.cancel();
                            dialogCamera = null;
                        }
                        dialogCamera = ShowPermissionCamera();
                        dialogCamera.show();
                    } else {
                        requestCameraPermission();
                    }
                }
                EnableUI();
                break;
            }

            // Refreshes both stored flags from the current grants, then follows up with a camera
            // request if that grant is still missing.
            case Common.PERMISSION_ALL: {
                updateUIAndDBPermission(Common.INCOMING_TEXT);
                updateUIAndDBPermission(Common.INCOMING_CALL);
                if (!isCameraPermissionAllowed()) {
                    requestCameraPermission();
                }
                EnableUI();
                break;
            }
        }

    }


    /**
     * Reads the usage-stats app-op for this app's uid. Below KitKat the op is not queried, and
     * mode stays 0, which equals MODE_ALLOWED, so the result is true.
     */
    private boolean CheckPermission_ACTION_USAGE_ACCESS_SETTINGS() {
        AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
        int mode = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    android.os.Process.myUid(), getPackageName());
        }

        boolean granted;
        // MODE_DEFAULT means the op defers to the PACKAGE_USAGE_STATS permission, so that
        // permission decides. Any other mode grants only when it is MODE_ALLOWED.
        if (mode == AppOpsManager.MODE_DEFAULT) {
            granted = checkCallingOrSelfPermission(Manifest.permission.PACKAGE_USAGE_STATS) ==
                    PackageManager.PERMISSION_GRANTED;
        } else {
            granted = mode == AppOpsManager.MODE_ALLOWED;
        }

        return granted;

    }

    /**
     * Builds a non-cancelable dialog whose only exit is the settings button, which opens
     * usage-access settings.
     */
    private void ShowDialogPermissionGetApp() {
        View viewDialog = LayoutInflater.from(this).inflate(R.layout.permission_get_app, null);
        AlertDialog.Builder buider = new AlertDialog.Builder(this);
        buider.setTitle("");
        buider.setCancelable(false);
        buider.setView(viewDialog);

        final AlertDialog alertDialog = buider.create();

        AppCompatTextView txtNoteDialog = viewDialog.findViewById(R.id.NoteDialog);
        AppCompatTextView txtUserReviews = viewDialog.findViewById(R.id.UserReviews);
        txtNoteDialog.setTypeface(MyApplication.font_Nexa_L);
        txtUserReviews.setTypeface(MyApplication.font_Nexa_B);

        AppCompatButton GotoSetting = viewDialog.findViewById(R.id.btnGotoSetting);
        String text = txtNoteDialog.getText().toString().trim();
        SpannableString styledString = new SpannableString(text);
        // Bolds characters 17 through 32 of the trimmed layout text. The text must be at least 33
        // characters long, or setSpan throws.
        styledString.setSpan(new CustomTypefaceSpan("", MyApplication.font_Nexa_B), 17, 33, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        txtNoteDialog.setText(styledString);
        GotoSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                // The result returns as request code 20000 and is applied to the switch named by
                // clickFunction.
                HomeActivity.this.startActivityForResult(intent1, 20000);
                alertDialog.dismiss();
            }
        });
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();
    }

    /**
     * The dialog is non-cancelable, so only the like and dislike rows dismiss it. The checkbox
     * just stores the don't-show choice.
     */
    private void ShowDialogReviews() {
        View viewDialog = LayoutInflater.from(this).inflate(R.layout.dialog_reviews, null);
        AppCompatTextView txtLike = viewDialog.findViewById(R.id.txtLike);
        AppCompatTextView txtDisLike = viewDialog.findViewById(R.id.txtDisLike);
        AppCompatTextView txtNoteDialog = viewDialog.findViewById(R.id.txtNoteDialog);
        AppCompatTextView txtUserReviews = viewDialog.findViewById(R.id.txtUserReviews);
        AppCompatCheckBox checkboxNoShow = viewDialog.findViewById(R.id.checkboxNoShow);

        txtLike.setTypeface(MyApplication.font_Nexa_B);
        txtDisLike.setTypeface(MyApplication.font_Nexa_B);
        txtNoteDialog.setTypeface(MyApplication.font_Nexa_L);
        txtUserReviews.setTypeface(MyApplication.font_Nexa_B);
        checkboxNoShow.setTypeface(MyApplication.font_Nexa_L);


        LinearLayout dislike = viewDialog.findViewById(R.id.DisLike);
        LinearLayout like = viewDialog.findViewById(R.id.like);

        AlertDialog.Builder buider = new AlertDialog.Builder(this);
        buider.setTitle("");
        buider.setCancelable(false);
        buider.setView(viewDialog);

        final AlertDialog alertDialog = buider.create();
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();
        dislike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting the launch count to 0 means the dialog returns only after the count
                // again exceeds Common.RUN_APP, unless the box was ticked.
                SpUtil.getInstance().putInt(Common.NUMBER_RUN_APP, 0);
                String email = "feedback@app.example";
                // The mailto URI carries the address, the app label becomes the subject, and the
                // chooser is titled with the address.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", email, null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                        HomeActivity.this.getApplicationContext().getApplicationInfo().loadLabel(getPackageManager()).toString());

                emailIntent.putExtra(Intent.EXTRA_TEXT, "Best  application on CH Play");
                startActivity(Intent.createChooser(emailIntent, email));
                alertDialog.dismiss();
            }
        });

        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpUtil.getInstance().putInt(Common.NUMBER_RUN_APP, 0);
                // Builds the store page address from this app's own package name.
                String appUrl = "https://play.google.com/store/apps/details?id=" + HomeActivity.this.getPackageName();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(appUrl));
                startActivity(intent);
                alertDialog.dismiss();
            }
        });

        checkboxNoShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unticking stores false again, so the stored choice follows the final state of
                // the box.
                SpUtil.getInstance().putBoolean(Common.ShowAgainDialogReviews, isChecked);
            }
        });

    }

    /**
     * Shown when the system will no longer ask for the phone permission. The button opens this
     * app's details settings, and the return lands in onActivityResult under
     * Common.PERMISSION_PHONE.
     */
    private void ShowPermissionPhone() {
        View viewDialog = LayoutInflater.from(this).inflate(R.layout.permission_phone, null);
        AlertDialog.Builder buider = new AlertDialog.Builder(this);
        buider.setTitle("");
        buider.setCancelable(false);
        buider.setView(viewDialog);

        final AlertDialog alertDialog = buider.create();

        AppCompatTextView txtNoteDialog = viewDialog.findViewById(R.id.NoteDialog);
        AppCompatTextView txtUserReviews = viewDialog.findViewById(R.id.UserReviews);
        txtNoteDialog.setTypeface(MyApplication.font_Nexa_L);
        txtUserReviews.setTypeface(MyApplication.font_Nexa_B);

        AppCompatButton GotoSetting = viewDialog.findViewById(R.id.btnGotoSetting);
        String text = txtNoteDialog.getText().toString().trim();
        SpannableString styledString = new SpannableString(text);
        // Uses the same 17 to 33 span as the usage dialog, so this layout text also needs at least
        // 33 characters.
        styledString.setSpan(new CustomTypefaceSpan("", MyApplication.font_Nexa_B), 17, 33, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        txtNoteDialog.setText(styledString);

        GotoSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("GotoSetting", "GotoSetting");
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", HomeActivity.this.getApplicationContext().getPackageName(), null);
                intent.setData(uri);
                HomeActivity.this.startActivityForResult(intent, Common.PERMISSION_PHONE);
                alertDialog.dismiss();
            }
        });
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();
    }

    /**
     * The same design for the SMS permission, using the ids of its own layout. The return arrives
     * under Common.PERMISSION_SMS.
     */
    private void ShowPermissionSMS() {
        View viewDialog = LayoutInflater.from(this).inflate(R.layout.permission_sms, null);

        AppCompatTextView txtNoteDialog = viewDialog.findViewById(R.id.txtNoteDialog);
        AppCompatTextView txtUserReviews = viewDialog.findViewById(R.id.txtUserReviews);
        txtNoteDialog.setTypeface(MyApplication.font_Nexa_L);
        txtUserReviews.setTypeface(MyApplication.font_Nexa_B);
        AppCompatButton GotoSetting = viewDialog.findViewById(R.id.GotoSetting);


        AlertDialog.Builder buider = new AlertDialog.Builder(this);
        buider.setTitle("");
        buider.setCancelable(false);
        buider.setView(viewDialog);

        final AlertDialog alertDialog = buider.create();


        String text = txtNoteDialog.getText().toString().trim();
        SpannableString styledString = new SpannableString(text);
        // Bolds characters 17 through 30, so the trimmed text needs at least 31 characters.
        styledString.setSpan(new CustomTypefaceSpan("", MyApplication.font_Nexa_B), 17, 31, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        txtNoteDialog.setText(styledString);

        GotoSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("GotoSetting", "GotoSetting");
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", HomeActivity.this.getApplicationContext().getPackageName(), null);
                intent.setData(uri);
                HomeActivity.this.startActivityForResult(intent, Common.PERMISSION_SMS);
                alertDialog.dismiss();
            }
        });
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();
    }

    /**
     * Builds the dialog but does not show it. Callers store it in dialogCamera and show it
     * themselves, so a later refusal can cancel it.
     */
    private AlertDialog ShowPermissionCamera() {

        View viewDialog = LayoutInflater.from(this).inflate(R.layout.permission_camera, null);
        AlertDialog.Builder buider = new AlertDialog.Builder(this);
        buider.setTitle("");
        buider.setCancelable(false);
        buider.setView(viewDialog);

        final AlertDialog alertDialog = buider.create();

        AppCompatTextView txtNoteDialog = viewDialog.findViewById(R.id.NoteDialog);
        AppCompatTextView txtUserReviews = viewDialog.findViewById(R.id.UserReviews);
        txtNoteDialog.setTypeface(MyApplication.font_Nexa_L);
        txtUserReviews.setTypeface(MyApplication.font_Nexa_B);
        // The note is assembled from two string resources around the app name, joined by spaces.
        String text = this.getResources().getString(R.string.note_permission_camera) + " " +
                getResources().getString(R.string.app_name) + " " +
                this.getResources().getString(R.string.note_permission_camera2);
        SpannableString styledString = new SpannableString(text);
        // Bolds characters 5 through 23, so the assembled text must be at least 24 characters
        // long.
        styledString.setSpan(new CustomTypefaceSpan("", MyApplication.font_Nexa_B), 5, 24, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        txtNoteDialog.setText(styledString);
        AppCompatButton GotoSetting = viewDialog.findViewById(R.id.btnGotoSetting);

        GotoSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("GotoSetting", "GotoSetting");
                alertDialog.dismiss();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", HomeActivity.this.getApplicationContext().getPackageName(), null);
                intent.setData(uri);
                HomeActivity.this.startActivityForResult(intent, Common.PERMISSION_CAMERA);
                // Clearing dialogCamera after the dismiss makes the next refusal build a fresh
                // dialog instead of cancelling this one.
                dialogCamera = null;
            }
        });
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        return alertDialog;
    }


    /**
     * Returns an unshown dialog that NotificationChange shows.
     */
    private AlertDialog buildNotificationServiceAlertDialog() {

        View viewDialog = LayoutInflater.from(this).inflate(R.layout.permission_nofitication, null);
        AlertDialog.Builder buider = new AlertDialog.Builder(this);
        buider.setTitle("");
        buider.setCancelable(false);
        buider.setView(viewDialog);

        final AlertDialog alertDialog = buider.create();

        AppCompatTextView txtNoteDialog = viewDialog.findViewById(R.id.NoteDialog);
        AppCompatTextView txtUserReviews = viewDialog.findViewById(R.id.UserReviews);
        txtNoteDialog.setTypeface(MyApplication.font_Nexa_L);
        txtUserReviews.setTypeface(MyApplication.font_Nexa_B);
        AppCompatButton GotoSetting = viewDialog.findViewById(R.id.btnGotoSetting);

        GotoSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // The result returns as request code 1000, where onActivityResult sets the stored
                // flag and the switch.
                HomeActivity.this.startActivityForResult(new Intent(
                        Common.ACTION_NOTIFICATION_LISTENER_SETTINGS), 1000);
            }
        });

        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        return alertDialog;

    }

    /**
     * Leaves every tile as it is while the camera is not granted. Once it is, the call tile needs
     * the phone permission, the missed-call tile needs phone plus usage access, the text tile
     * needs SMS plus usage access, and the notification tile needs the listener setting. The
     * checks it calls also rewrite the NO_SHOW flags.
     */
    private void EnableUI() {
        if (isCameraPermissionAllowed()) {
            if (isCallPermissionAllowed()) {
                imgIncommingCall.setEnabled(true);
            } else {
                imgIncommingCall.setEnabled(false);
            }
            if (isCallPermissionAllowed() && CheckPermission_ACTION_USAGE_ACCESS_SETTINGS()) {
                imgMissedCall.setEnabled(true);
            } else {
                imgMissedCall.setEnabled(false);
            }
            if (isSMSPermissionAllowed() && CheckPermission_ACTION_USAGE_ACCESS_SETTINGS()) {
                imgIncommingText.setEnabled(true);
            } else {
                imgIncommingText.setEnabled(false);
            }
            if (isNotificationServiceEnabled()) {
                imgNotification.setEnabled(true);
            } else {
                imgNotification.setEnabled(false);
            }
        }
    }


    /**
     * Opens the detail screen, then requests the full-screen ad; the next three tile listeners
     * follow the same pattern for their own screens.
     */
    private class IncommingCallClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            startActivity(new Intent(HomeActivity.this, IncommingCallActivity.class));
            AdsUtil.showFullAds();
        }
    }

    private class MissedCallClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            startActivity(new Intent(HomeActivity.this, MissedCallActivity.class));
            AdsUtil.showFullAds();
        }
    }

    private class InCommingTextClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            startActivity(new Intent(HomeActivity.this, IncommingTextActivity.class));

            AdsUtil.showFullAds();
        }
    }

    private class NotificationClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            startActivity(new Intent(HomeActivity.this, NotificationActivity.class));
            AdsUtil.showFullAds();

        }
    }


    /**
     * Sets clickFunction before any request so the callbacks route the answer here. Turning the
     * switch on checks the camera first, then the phone permission.
     */
    private class IncomingCallChange implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            clickFunction = Common.INCOMING_CALL;
            if (isChecked) {
                if (!isCameraPermissionAllowed()) {
                    if (SpUtil.getInstance().getBoolean(Common.NO_SHOW_CAMERA, false)) {
                        if (dialogCamera != null) {
                            dialogCamera.cancel();
                            dialogCamera = null;
                        }
                        dialogCamera = ShowPermissionCamera();
                        dialogCamera.show();
                    } else {
                        requestCameraPermission();
                    }
                } else {
                    if (!isCallPermissionAllowed()) {
                        if (SpUtil.getInstance().getBoolean(Common.NO_SHOW_INCOMING_CALL, false)) {
                            ShowPermissionPhone();
                        } else {
                            requestCallPermission();
                        }
                    } else {
                        // Only this branch, with both camera and phone granted, stores true; the
                        // other branches leave storage to the result callbacks.
                        SpUtil.getInstance().putBoolean(Common.INCOMING_CALL, true);
                    }
                }
            } else {
                // Turning the switch off asks for nothing and stores false at once.
                SpUtil.getInstance().putBoolean(Common.INCOMING_CALL, false);
            }
            setOnOffSwitch();
        }
    }

    /**
     * Turning the switch on checks the camera, then the SMS permission, then usage access, and
     * stores true only when all three hold.
     */
    private class IncomingTextChange implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            clickFunction = Common.INCOMING_TEXT;
            if (isChecked) {
                if (!isCameraPermissionAllowed()) {
                    if (SpUtil.getInstance().getBoolean(Common.NO_SHOW_CAMERA, false)) {
                        if (dialogCamera != null) {
                            dialogCamera.cancel();
                            dialogCamera = null;
                        }
                        dialogCamera = ShowPermissionCamera();
                        dialogCamera.show();
                    } else {
                        requestCameraPermission();
                    }
                } else {
                    if (!isSMSPermissionAllowed()) {
                        // The flag set by isSMSPermissionAllowed chooses between the app-settings
                        // dialog and a new runtime request.
                        if (SpUtil.getInstance().getBoolean(Common.NO_SHOW_INCOMING_TEXT, false)) {
                            ShowPermissionSMS();
                        } else {
                            requestSMSPermission();
                        }

                    } else {
                        // With SMS granted but usage access missing, the usage-access dialog
                        // opens, and its return under 20000 finishes the flow.
                        if (!CheckPermission_ACTION_USAGE_ACCESS_SETTINGS()) {
                            ShowDialogPermissionGetApp();
                        } else {
                            SpUtil.getInstance().putBoolean(Common.INCOMING_TEXT, true);
                        }
                    }
                }
            } else {
                SpUtil.getInstance().putBoolean(Common.INCOMING_TEXT, false);
            }
            setOnOffSwitch();
        }
    }

    /**
     * Does not set clickFunction; the notification flow returns through request code 1000 alone.
     */
    private class NotificationChange implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                // When listener access is missing the flag is not stored here; onActivityResult
                // sets it once the settings screen returns.
                if (!isNotificationServiceEnabled()) {
                    enableNotificationListenerAlertDialog = buildNotificationServiceAlertDialog();
                    enableNotificationListenerAlertDialog.setCanceledOnTouchOutside(false);
                    enableNotificationListenerAlertDialog.show();

                } else {
                    SpUtil.getInstance().putBoolean(Common.NOTIFICATION, isChecked);
                }
            } else {
                SpUtil.getInstance().putBoolean(Common.NOTIFICATION, isChecked);
            }
            setOnOffSwitch();
        }
    }

    /**
     * The chain checks the camera, then usage access, then the phone permission, so the
     * usage-access check comes before the runtime permission, unlike the text chain.
     */
    private class MissedCallChange implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            clickFunction = Common.MISSEDCALL;
            if (isChecked) {
                if (!isCameraPermissionAllowed()) {
                    if (SpUtil.getInstance().getBoolean(Common.NO_SHOW_CAMERA, false)) {
                        if (dialogCamera != null) {
                            dialogCamera.cancel();
                            dialogCamera = null;
                        }
                        dialogCamera = ShowPermissionCamera();
                        dialogCamera.show();
                    } else {
                        requestCameraPermission();
                    }
                } else {

                    // The usage-access return under 20000 resumes this chain at the
                    // phone-permission step.
                    if (!CheckPermission_ACTION_USAGE_ACCESS_SETTINGS()) {
                        ShowDialogPermissionGetApp();
                    } else {
                        if (!isCallPermissionAllowed()) {
                            if (SpUtil.getInstance().getBoolean(Common.NO_SHOW_INCOMING_CALL, false)) {
                                ShowPermissionPhone();
                            } else {
                                requestCallPermission();
                            }
                        } else {
                            SpUtil.getInstance().putBoolean(Common.MISSEDCALL, true);
                        }
                    }
                }
            } else {
                SpUtil.getInstance().putBoolean(Common.MISSEDCALL, false);
            }
            setOnOffSwitch();
        }
    }

    /**
     * Sends the same mail as the review dialog's dislike row, but leaves the launch count
     * untouched.
     */
    private class FeedbackClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            String email = "feedback@app.example";
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", email, null));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                    HomeActivity.this.getApplicationContext().getApplicationInfo().loadLabel(getPackageManager()).toString());
            emailIntent.putExtra(Intent.EXTRA_TEXT, "Best  application on CH Play");
            startActivity(Intent.createChooser(emailIntent, email));

        }
    }

    /**
     * Opens this app's store page like the review dialog's like row, without resetting the launch
     * count.
     */
    private class MoreAppClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            String appUrl = "https://play.google.com/store/apps/details?id=" + HomeActivity.this.getPackageName();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(appUrl));
            startActivity(intent);
        }
    }

    /**
     * Opens the battery screen without the full-screen ad that the other tiles request.
     */
    private class RippleBackgroundBatteryClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(HomeActivity.this, BatterySaverActivity.class));

        }
    }
}
