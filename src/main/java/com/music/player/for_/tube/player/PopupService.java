/*
 * Wakes the screen for each start command and adds a message overlay above the lock screen, with a
 * "don't show again" checkbox and an OK button. The checkbox listener keeps its state in a shared
 * field. OK saves that state through SettingsManager, sets PlayerService.acceptTerms and stops the
 * service, while back press only stops it. Either way, onDestroy starts PlayerService again and
 * removes the overlay.
 */
package com.music.player.for_.tube.player;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.music.mp3player.R;
import com.music.player.for_.tube.utils.SettingsManager;
import com.music.player.for_.tube.utils.Utils;
import com.music.player.for_.tube.utils.ViewUtils;
import com.music.player.for_.tube.view.design.LockScreenMessageView;

public class PopupService extends Service {
    private static final String TAG = "PopupService";
    LockScreenMessageView mView;
    WindowManager mWindowManager;
    /**
     * The checkbox state of this instance's message; it stays false if the box is never toggled.
     */
    private boolean isChecked;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service is driven only through start
        // commands.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command builds and adds a new overlay view.
        showDialog();
        return super.onStartCommand(intent, flags, startId);
    }

    private void showDialog() {

        // Briefly wake the screen so the overlay becomes visible
        PowerManager powerManager = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
        @SuppressLint("InvalidWakeLockTag") final PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
                PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                "YourServie");
        // Releasing at once leaves no lock held; once the overlay is added, its
        // FLAG_KEEP_SCREEN_ON keeps the screen lit instead.
        wakeLock.acquire();
        wakeLock.release();

        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        mView = new LockScreenMessageView(PopupService.this);
        final TextView txt_youtube_term = (TextView) mView.findViewById(R.id.txt_youtube_term);
        txt_youtube_term.setText("Unfortunately, Youtube\'s terms of use DO NOT allow us to play videos when the screen is locked");
        CheckBox chk_dont_show_again = mView.findViewById(R.id.chk_lockscreen);
        chk_dont_show_again.setText("Don\'t show Again!");
        DontShowAgainListener dontShowAgainListener = new DontShowAgainListener();
        chk_dont_show_again.setOnCheckedChangeListener(dontShowAgainListener);
        TextView btn_ok = mView.findViewById(R.id.btn_ok);
        OkButtonListener okButtonListener = new OkButtonListener();
        btn_ok.setOnClickListener(okButtonListener);
        // The window flags let the overlay appear over the keyguard and turn the screen on; width,
        // x and y are overwritten below.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                0,
                0,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                PixelFormat.RGBA_8888);
        // With TOP|LEFT gravity, x and y are offsets from the screen's top-left corner.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = (int) Utils.dpToPx(30);
        int screenHeight = ViewUtils.getScreenHeight(getApplicationContext());
        // Puts the top edge at one third of the height; for 1920 px, 960 - 320 = 640 (integer
        // division).
        params.y = (screenHeight / 2) - (screenHeight / 6);
        // Subtracting 60dp from the width pairs with the 30dp x offset, leaving 30dp margins on
        // both sides.
        params.width = ViewUtils.getScreenWidth(getApplicationContext()) - (int) Utils.dpToPx(60);
        mView.setOnBackPressedListener(new BackPressStopListener());
        mView.setVisibility(View.VISIBLE);
        mWindowManager.addView(mView, params);
        mWindowManager.updateViewLayout(mView, params);
    }

    private void hideDialog() {
        // The null check makes repeat calls harmless, because mView is cleared after its first
        // removal.
        if (mView != null && mWindowManager != null) {
            mWindowManager.removeView(mView);
            mView = null;
        }
    }

    class DontShowAgainListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            PopupService.this.isChecked = isChecked;
        }
    }

    class OkButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Saves false if the box was never toggled.
            SettingsManager.setLockScreenDialog(isChecked);
            stopSelf();
            // stopSelf only queues the stop, so this flag is set before onDestroy restarts
            // PlayerService.
            PlayerService.acceptTerms = true;

        }
    }
    class BackPressStopListener implements LockScreenMessageView.OnBackPressedListener{

        @Override
        public void OnBackPressed() {
            stopSelf();
        }
    }
    @Override
    public void onDestroy() {
        // Runs on both the OK and the back-press paths.
        Intent intent = new Intent(PopupService.this, PlayerService.class);
        startService(intent);
        super.onDestroy();
        hideDialog();
    }


}
