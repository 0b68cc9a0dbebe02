package com.bralalin.sreemeenachistore;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Tells the customer that the order is placed, then goes back to MainActivity, closing the
 * shopping screens on the way.
 */
public class OrderPlacedSplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_placed_splash);

        // Posted to the main looper, so the switch runs on the UI thread 2000 ms later.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(OrderPlacedSplashActivity.this, MainActivity.class);
                // Closes every activity above an existing MainActivity in the task, so back cannot
                // return to the shopping screens.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }, 2000);
    }
}
