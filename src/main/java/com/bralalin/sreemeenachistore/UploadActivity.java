/*
 * Shows a scrolling background, a text whose color pulses, and a send button that opens a WhatsApp
 * chat link for a fixed phone number. The color animation runs until the activity is destroyed.
 */
package com.bralalin.sreemeenachistore;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.q42.android.scrollingimageview.ScrollingImageView;

public class UploadActivity extends AppCompatActivity {

    TextView del_whatsapp;
    Button sendBtn;

    ScrollingImageView scrollingBackground;
    /**
     * Kept as a field so onDestroy can cancel the endlessly repeating animation.
     */
    private ObjectAnimator anim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload);

        scrollingBackground = findViewById(R.id.scroll_image_upload);
        scrollingBackground.stop();
        scrollingBackground.start();

        sendBtn = findViewById(R.id.SendBtn);
        del_whatsapp = findViewById(R.id.del_whatsapp);
        // Color cycles red→white→red every 800 ms. ArgbEvaluator blends the color channels; a
        // plain int evaluator would step through meaningless values. REVERSE with INFINITE keeps
        // it pulsing until onDestroy.
        anim = ObjectAnimator.ofInt(del_whatsapp,"textColor", Color.RED,Color.WHITE,Color.RED);
        anim.setDuration(800);
        anim.setEvaluator(new ArgbEvaluator());
        anim.setRepeatMode(ValueAnimator.REVERSE);
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.start();

        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW with a web link lets the system pick an app that can open it.
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                String number = "+910000000000";
                // The number goes into the phone query parameter of the send link.
                String url = "http://api.whatsapp.com/send?phone="+                        
                        number+"&";
                sendIntent.setData(Uri.parse(url));
                startActivity(sendIntent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelled before super.onDestroy so the endless animation stops updating the TextView
        // once the screen is gone.
        anim.cancel();
        super.onDestroy();
    }
}
