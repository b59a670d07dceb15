/*
 * Inflates the lock-screen message layout into this frame. Among key events, only the release of
 * the back key is taken over and sent to the listener, and everything else goes through the normal
 * dispatch.
 */
package com.music.player.for_.tube.view.design;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.music.mp3player.R;

/**
 * Overlay holding the lock-screen message; the back key is reported to its listener.
 */
public class LockScreenMessageView extends FrameLayout {

    private OnBackPressedListener onBackPressedListener;

    public LockScreenMessageView(Context context) {
        super(context);
        // Because attachToRoot is true, the layout's views become children of this frame.
        LayoutInflater.from(context).inflate(R.layout.lockscreen_message, this, true);
    }

    public void setOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
        this.onBackPressedListener = onBackPressedListener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key release is handled here, so the back key's press still goes through super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            // The listener must be set before the back key can reach this view, because it is
            // called without a null check.
            onBackPressedListener.OnBackPressed();
            // Returning true consumes the event, so nothing else reacts to this back press.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public interface OnBackPressedListener {
        void OnBackPressed();
    }
}
