/*
 * Runs the launch screen. It walks the user through storage and phone-state permissions, the
 * draw-over-other-apps setting and a privacy agreement, then waits about 1.5 seconds and opens
 * MainActivity. onCreate enters at checkPermission, which leads to a permission explanation
 * dialog, the overlay settings screen or straight to startProcess. The system callbacks
 * onRequestPermissionsResult and onActivityResult feed back into that chain. startProcess owns
 * mTask, the splash timer; onPause cancels it and onResume restarts it, using mCancelRequested to
 * tell a pause-driven cancel apart. The activity finishes itself once the next screen is launched,
 * or when the privacy dialog closes without agreement.
 */
package com.telredex.app.lockscreen;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.telredex.app.lockscreen.agreement.AgreementBrowserActivity;
import com.telredex.app.lockscreen.agreement.AgreementPref;
import com.telredex.app.vip.VipStateBroadcaster;

import kr.co.dalnetor.focusm.FocusM;

/**
 * Activity for intro
 */
public class IntroActivity extends Activity {
    /**
     * Request code under which the three runtime permissions are requested together;
     * onRequestPermissionsResult matches on it.
     */
    public static final int REQUEST_WRITE_EXTERNAL_STORAGE = 108;
    /**
     * Request code for the overlay settings screen; onActivityResult starts the splash when that
     * screen returns.
     */
    public static final int REQUEST_CODE_PERMISSION_SYSTEM_ALERT_WINDOW = 109;
    /**
     * Results under this code go to the privacy agreement dialog instead of the permission chain.
     */
    public static final int REQUEST_ACCESS_GPS = 111;

    /**
     * Set by onPause and cleared at the end of onResume, so onResume restarts the splash only
     * after a pause has cancelled it.
     */
    private boolean mCancelRequested = false;
    /**
     * The current splash timer; startProcess replaces it each time because an AsyncTask instance
     * can be executed only once.
     */
    private AsyncTask<Void, Void, String> mTask;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VipStateBroadcaster.broadcastVipState(this);
        checkPermission();
    }

    /**
     * Below Android M runtime permissions don't apply, so only the overlay step is left. On M and
     * later, any missing storage or phone-state permission shows the explanation dialog. With all
     * three granted but no overlay permission, the dialog is shown too. With everything granted,
     * checkPermissionOverlay goes straight to startProcess.
     */
    private void checkPermission() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PERMISSION_GRANTED){

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                    checkPermissionAgreementDialog();
                    return;
                }
                checkPermissionOverlay();

            } else {
                checkPermissionAgreementDialog();
            }
        } else {
            checkPermissionOverlay();
        }

    }

    /**
     * @commnet 다른앱 위에 그리기 권한 체크.
     */
    private void checkPermissionOverlay(){
        // Opens the system page for this package's overlay permission; the outcome arrives in
        // onActivityResult under REQUEST_CODE_PERMISSION_SYSTEM_ALERT_WINDOW.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            Intent in = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            startActivityForResult(in, REQUEST_CODE_PERMISSION_SYSTEM_ALERT_WINDOW);
        } else {
            startProcess();
        }
    }

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // 어플 권한 사용설정에 대한 처리 (6.0)
            case REQUEST_WRITE_EXTERNAL_STORAGE:
                // Counts as granted only if every entry is PERMISSION_GRANTED; an empty
                // grantResults array leaves granted true and moves on to the overlay step.
                boolean granted = true;
                for(int grantResult : grantResults){
                    if(grantResult != PERMISSION_GRANTED){
                        granted = false;
                    }
                }
                if(granted){
                    checkPermissionOverlay();
                } else {
                    // Any single denial shows the explanation dialog again, whose OK button
                    // requests the permissions once more.
                    checkPermissionAgreementDialog();
                }
                break;
            case REQUEST_ACCESS_GPS:
                checkAgreementDialog();
                break;
        }

    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (REQUEST_CODE_PERMISSION_SYSTEM_ALERT_WINDOW == requestCode) {
                // resultCode is not checked, so the splash starts whether or not the overlay
                // permission was granted on the settings screen.
                startProcess();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void checkPermissionAgreementDialog() {
        final Dialog dialog = new Dialog(IntroActivity.this, R.style.dialog);
        dialog.setContentView(R.layout.dialog_permission);
        dialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // The agreement is stored before any request, whichever branch follows.
                AgreementPref.setPermissionAgree(getApplicationContext(), true);

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    if(PERMISSION_GRANTED != checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            || PERMISSION_GRANTED != checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                            || PERMISSION_GRANTED != checkSelfPermission(Manifest.permission.READ_PHONE_STATE)){
                        // All three are requested together under REQUEST_WRITE_EXTERNAL_STORAGE,
                        // so the answer comes back through onRequestPermissionsResult.
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, REQUEST_WRITE_EXTERNAL_STORAGE);
                    } else {
                        // Reached when the runtime permissions are already held, which in
                        // checkPermission means the overlay permission was the one missing.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getApplicationContext())) {
                            checkPermissionOverlay();
                        }
                    }
                }
                // Dismissed in every branch; the flow continues through the permission result or
                // the settings screen.
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Shows the privacy and terms agreement until it has been accepted and stored in
     * AgreementPref; after that, calls go straight to startProcess.
     */
    private void checkAgreementDialog() {
        final boolean agreedPrivacy = AgreementPref.isAgreementPrivacy(this);
        if(!agreedPrivacy){
            final Dialog dialog = new Dialog(IntroActivity.this, R.style.dialog);
            dialog.setContentView(R.layout.dialog_agreement_privacy);

            // These three ImageViews act as checkboxes through their selected state.
            final ImageView privacyCheckBox = (ImageView) dialog.findViewById(R.id.checkBox_privacy);
            final ImageView serviceCheckBox = (ImageView) dialog.findViewById(R.id.checkBox_agreement_service);
            final ImageView allCheckBox = (ImageView) dialog.findViewById(R.id.checkbox_agreement_all);

            dialog.findViewById(R.id.view_touch_privacy_left).setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    privacyCheckBox.setSelected(!privacyCheckBox.isSelected());

                    // Selecting both individual boxes also selects the all box; clearing one of
                    // them leaves the all box as it is.
                    if(privacyCheckBox.isSelected() && serviceCheckBox.isSelected()) {
                        allCheckBox.setSelected(true);
                    }
                }
            });
            dialog.findViewById(R.id.view_touch_agreement_left).setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    serviceCheckBox.setSelected(!serviceCheckBox.isSelected());

                    if(privacyCheckBox.isSelected() && serviceCheckBox.isSelected()) {
                        allCheckBox.setSelected(true);
                    }
                }
            });
            dialog.findViewById(R.id.view_touch_agreement_all_left).setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    // The all box sets both individual boxes to its own new state.
                    allCheckBox.setSelected(!allCheckBox.isSelected());

                    if(allCheckBox.isSelected()){
                        privacyCheckBox.setSelected(true);
                        serviceCheckBox.setSelected(true);
                    }else{
                        privacyCheckBox.setSelected(false);
                        serviceCheckBox.setSelected(false);
                    }
                }
            });
            // The right-hand touch areas open the full document text in AgreementBrowserActivity
            // without closing the dialog; the type extra picks which document.
            dialog.findViewById(R.id.view_touch_privacy_right).setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {

                    Intent intent = new Intent(getApplicationContext(), AgreementBrowserActivity.class);
                    intent.putExtra("type", 1); // 개인정보
                    startActivity(intent);
                }
            });
            dialog.findViewById(R.id.view_touch_agreement_right).setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), AgreementBrowserActivity.class);
                    intent.putExtra("type", 2); // 사용자
                    startActivity(intent);
                }
            });

            dialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    // Only the all box is checked here, so accepting requires it to be selected.
                    if(allCheckBox.isSelected()) {
                        // Saved before dismiss, so the dismiss listener sees the agreement and
                        // does not finish the activity.
                        AgreementPref.setAgreementPrivacy(getBaseContext(), true);
                        dialog.dismiss();

                        // Restarts the permission chain from the top now that the agreement is
                        // stored.
                        checkPermission();
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.toast_need_to_agreement, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override public void onDismiss(DialogInterface dialogInterface) {
                    // Any dismissal without a stored agreement, such as pressing back, closes the
                    // intro screen.
                    if(!AgreementPref.isAgreementPrivacy(getApplicationContext()))
                        finish();
                }
            });
            dialog.show();
        } else {
            // The agreement was accepted earlier, so only the splash remains.
            startProcess();
        }

    }
    @Override protected void onResume() {
        // A splash cancelled by onPause starts again.
        if (mCancelRequested && mTask != null && mTask.isCancelled()) {
            startProcess();
        }
        mCancelRequested = false;
        // Any exception thrown by FocusM.send is swallowed so that resume continues.
        try{
            FocusM.send(this);
        }catch (Exception e){
        }
        super.onResume();
    }

    private void startProcess() {
        // Cancels a timer that is still running, so two timers cannot both open the next screen.
        if (mTask != null && mTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            mTask.cancel(true);
        }

        mTask = new AsyncTask<Void, Void, String>() {
            @Override protected String doInBackground(Void... params) {

                return waitSplashDelay();
            }

            // Runs only if the task was not cancelled, because a cancelled AsyncTask delivers
            // onCancelled instead; this is why the cancel in onPause stops navigation.
            @Override protected void onPostExecute(String result) {
                openNextScreen(result);
            }

            protected String waitSplashDelay(Void... params) {
                final long ms = 1500;
                long start = SystemClock.uptimeMillis();
                // start is read just before remaining is computed, so remaining is close to the
                // full 1500 ms and the background thread sleeps about 1.5 seconds.
                long remaining = ms - (SystemClock.uptimeMillis() - start);
                if (remaining > 0L) {
                    SystemClock.sleep(remaining);
                }

                return null;
            }

            protected void openNextScreen(String result) {
                if (result != null) {
                    openMainActivity();
                    // A non-null result is a URL passed to IntroBanner, which is started after
                    // MainActivity so that it appears on top.
                    Intent inIntroBanner = new Intent(IntroActivity.this, IntroBanner.class);
                    inIntroBanner.putExtra("url", result);
                    startActivity(inIntroBanner);

                } else {
                    openMainActivity();
                }
                finish();
                // Zero for both animations, so the switch away from the intro is not animated.
                overridePendingTransition(0, 0);
                super.onPostExecute(result);
            }

            private void openMainActivity() {
                Intent in = new Intent(IntroActivity.this, MainActivity.class);
                // Opens MainActivity on its theme tab.
                in.putExtra("tab", MainActivity.TAB_THEME);
                startActivity(in);
            }
        };
        mTask.execute((Void) null);
    }

    @Override protected void onPause() {
        super.onPause();
        // Cancelling here keeps the next screen from opening while the activity is in the
        // background; onResume checks this flag and the cancelled task to restart the timer.
        mCancelRequested = true;
        if (mTask != null) {
            mTask.cancel(true);
        }
    }
}
