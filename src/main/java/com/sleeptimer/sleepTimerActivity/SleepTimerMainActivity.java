/*
 * Reads minutes from a text field, posts a stop of App's playlist manager that far ahead on a
 * main-looper handler, and then closes the screen. The handler and the runnable are static, so the
 * pending stop outlives the activity, and a later visit cancels it through the same runnable
 * before posting again.
 */
package com.sleeptimer.sleepTimerActivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvano.creepy_pasta_enlgish.R;
import com.lanvano.creepy_pasta_enlgish.app.App;

/**
 * The sleep timer: playback stops once the entered minutes have passed. A new timer replaces the
 * one before.
 */
public class SleepTimerMainActivity extends AppCompatActivity {
    private static final Handler timer = new Handler(Looper.getMainLooper());
    private static final Runnable stopPlayback = new Runnable() {
        @Override
        public void run() {
            // Runs on the main looper whichever screen is showing, acting on the shared manager.
            App.getPlaylistManager().stop();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep_timer);
        final EditText minutes = (EditText) findViewById(R.id.sleep_minutes);
        findViewById(R.id.start_timer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = minutes.getText().toString().trim();
                if (text.isEmpty()) {
                    Toast.makeText(SleepTimerMainActivity.this, "Enter the minutes first.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Removing first keeps exactly one stop pending, and the latest entry wins.
                timer.removeCallbacks(stopPlayback);
                // Minutes become milliseconds: 30 gives 30 * 60 * 1000 = 1,800,000.
                timer.postDelayed(stopPlayback, Long.parseLong(text) * 60 * 1000);
                Toast.makeText(SleepTimerMainActivity.this, "Playback stops in " + text + " minutes.", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
