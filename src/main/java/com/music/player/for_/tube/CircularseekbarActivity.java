/*
 * Shows a circular seek bar and toasts its value twice: once when the screen is created and again
 * on each OK button press. Meanwhile a main-thread Handler runs a logging callback on a fixed
 * period. onCreate starts that loop, and onDestroy removes the pending callback to end it, so the
 * two methods must stay paired.
 */
package com.music.player.for_.tube;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.music.mp3player.R;

import ru.bullyboo.view.CircleSeekBar;

public class CircularseekbarActivity extends AppCompatActivity {
    Button btn_ok;
    Handler handler;
    int progress;
    Runnable runnableCode;
    int seconds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circular_seekbar);
        // Declared final so the anonymous click listener below can capture it.
        final CircleSeekBar circleSeekBar = (CircleSeekBar) findViewById(R.id.circleSeekBar);
        // Read only once, at creation, so later drags of the bar do not update progress; the click
        // handler reads getValue() afresh instead.
        this.progress = circleSeekBar.getValue();
        Toast.makeText(this, "value----" + this.progress, Toast.LENGTH_SHORT).show();
        this.btn_ok = (Button) findViewById(R.id.btn_ok);
        this.btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(CircularseekbarActivity.this, "new" + circleSeekBar.getValue(), Toast.LENGTH_SHORT).show();
            }
        });
        this.seconds = this.progress * 1000;
        this.handler = new Handler();
        // Reposts itself every 9 seconds on the main thread until the activity is destroyed
        this.runnableCode = new Runnable() {
            @Override
            public void run() {
                Log.d("Handlers", "Called on main thread");
                CircularseekbarActivity.this.handler.postDelayed(CircularseekbarActivity.this.runnableCode, 9000L);
            }
        };
        this.handler.post(this.runnableCode);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending post breaks the self-reposting chain; otherwise the Handler would
        // keep calling the runnable, and holding this activity through it, after destruction.
        this.handler.removeCallbacks(this.runnableCode);
        super.onDestroy();
    }
}
