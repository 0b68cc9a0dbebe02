/*
 * Shows a scrolling background image, a label whose text colour pulses between red and white
 * without end, and a button that opens the phone dialer with a number filled in. The colour
 * animator runs from onCreate until onDestroy cancels it.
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
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.q42.android.scrollingimageview.ScrollingImageView;

public class CallActivity extends AppCompatActivity {
    ScrollingImageView scrollingBackground;
    TextView del_call;
    ImageView imageView;
    Animation slide_up, slide_up1, slide_up2, slide_up3, slide_up4;
    TextView text1, text2, text3;

    Button CallNo1, CallNo2;
    private ObjectAnimator textColorAnim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call);

        scrollingBackground = findViewById(R.id.scroll_image_call);
        scrollingBackground.stop();
        scrollingBackground.start();


        del_call = findViewById(R.id.del_call);
        // ofInt on "textColor" drives setTextColor; without ArgbEvaluator the packed colour ints
        // would be blended as plain numbers and pass through unrelated colours.
        textColorAnim = ObjectAnimator.ofInt(del_call, "textColor", Color.RED, Color.WHITE, Color.RED);
        textColorAnim.setDuration(800);
        textColorAnim.setEvaluator(new ArgbEvaluator());
        textColorAnim.setRepeatMode(ValueAnimator.REVERSE);
        // With REVERSE and INFINITE repeat, each 800 ms pass runs red to white to red and then
        // plays back the other way, over and over.
        textColorAnim.setRepeatCount(ValueAnimator.INFINITE);
        textColorAnim.start();

        CallNo2 = findViewById(R.id.callNo2);

        CallNo2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only fills in the number in the dialer and does not place the call,
                // so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:+910000000000"));
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Cancelled before the activity goes because an infinite animator would otherwise keep
        // running and keep the TextView alive.
        textColorAnim.cancel();
        super.onDestroy();
    }

}
