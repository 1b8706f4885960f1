/*
 * Drives one row of five star images as a rating with half-star steps. The rating is held in
 * cureentCode, from 0 (nothing chosen) to 10 (five full stars), and an odd code means the last lit
 * star is half filled. addStarDeal binds the stars inside a given layout and must run before any
 * click or holeClick. Each click vibrates, redraws all five stars, reports the new code to the
 * listener as a map with key "code", and replays an animation on the container. While ifFirst is
 * true, the first tap on the fifth star also sends code -1 before the normal report.
 */
package com.selnono.yunnanuc.testprojecttwo.home.pingJiaManager;

import android.app.Activity;
import android.app.Service;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selnono.yunnanuc.R;

import java.util.HashMap;
import java.util.Map;

public class DealwithStarTools {

    private ImageView star1, star2, star3, star4, star5;
    private RelativeLayout containerView;
    /**
     * True until the first click; only then can the fifth star send the extra -1 code.
     */
    public boolean ifFirst;
    private IOnClicklListener iOnClicklListener;
    private LinearLayout selfView;
    private Activity activity;

    /**
     * Current rating in half-star units, 0 to 10. Star n shows full when the code is at least 2n
     * and half when it equals 2n-1.
     */
    public int cureentCode = 0;
    public DealwithStarTools() {
        ifFirst = true;
    }

    /**
     * Stores the listener and views and binds the five stars by their ids within selfView.
     * contenerView is used only as the target of the click animation.
     */
    public void addStarDeal(Activity activity, LinearLayout selfView, RelativeLayout contenerView, IOnClicklListener iOnClicklListener){
        this.iOnClicklListener = iOnClicklListener;
        this.activity = activity;
        this.selfView = selfView;
        this.containerView = contenerView;

        this.star1 = selfView.findViewById(R.id.star1);
        this.star2 = selfView.findViewById(R.id.star2);
        this.star3 = selfView.findViewById(R.id.star3);
        this.star4 = selfView.findViewById(R.id.star4);
        this.star5 = selfView.findViewById(R.id.star5);

        this.star1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickAction(star1);
            }
        });
        this.star2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickAction(star2);
            }
        });
        this.star3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickAction(star3);
            }
        });
        this.star4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickAction(star4);
            }
        });
        this.star5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickAction(star5);
            }
        });
    }

    /**
     * Clears every star, then lights the stars below the tapped one and picks half or full for the
     * tapped star.
     */
    private void clickAction(ImageView targetStar){
        addVibrator();
        this.star1.setImageResource(R.mipmap.pjstar_empty);
        this.star2.setImageResource(R.mipmap.pjstar_empty);
        this.star3.setImageResource(R.mipmap.pjstar_empty);
        this.star4.setImageResource(R.mipmap.pjstar_empty);
        this.star5.setImageResource(R.mipmap.pjstar_empty);
        // For star n (1 to 4): if it is already half (code 2n-1) it becomes full (2n); from a
        // lower code it becomes half (2n-1); from a higher code it becomes full. Example: from 0,
        // tap star 3 → 5; tap star 3 again → 6; tap star 2 → 4.
        if (targetStar == this.star1){
            if (this.cureentCode == 1){
                this.star1.setImageResource(R.mipmap.pjstar_hole);
                this.cureentCode = 2;
            }else if (this.cureentCode < 1){
                this.star1.setImageResource(R.mipmap.pjstar_half);
                this.cureentCode = 1;
            }else {
                this.star1.setImageResource(R.mipmap.pjstar_hole);
                this.cureentCode = 2;
            }
        }else if (targetStar == this.star2){
            this.star1.setImageResource(R.mipmap.pjstar_hole);
            if (this.cureentCode == 3){
                this.star2.setImageResource(R.mipmap.pjstar_hole);
                this.cureentCode = 4;
            }else if (this.cureentCode < 3){
                this.star2.setImageResource(R.mipmap.pjstar_half);
                this.cureentCode = 3;
            }
            else {
                this.star2.setImageResource(R.mipmap.pjstar_hole);
                this.cureentCode = 4;
            }
        }else if(targetStar == this.star3){
            this.star1.setImageResource(R.mipmap.pjstar_hole);
            this.star2.setImageResource(R.mipmap.pjstar_hole);
            if (this.cureentCode == 5){
                this.star3.setImageResource(R.mipmap.pjstar_hole);
                this.cureentCode = 6;
            }else if(this.cureentCode < 5){
                this.star3.setImageResource(R.mipmap.pjstar_half);
                this.cureentCode = 5;
            }else {
                this.star3.setImageResource(R.mipmap.pjstar_hole);
                this.cureentCode = 6;
            }
        }else if (targetStar == this.star4){
            this.star1.setImageResource(R.mipmap.pjstar_hole);
            this.star2.setImageResource(R.mipmap.pjstar_hole);
            this.star3.setImageResource(R.mipmap.pjstar_hole);
            if (this.cureentCode == 7){
                this.star4.setImageResource(R.mipmap.pjstar_hole);
                this.cureentCode = 8;
            }
            else if (this.cureentCode < 7){
                this.star4.setImageResource(R.mipmap.pjstar_half);
                this.cureentCode = 7;
            }else {
                this.star4.setImageResource(R.mipmap.pjstar_hole);
                this.cureentCode = 8;
            }
        }else if (targetStar == this.star5){
            // When this is the very first click, a tap on star 5 goes straight to full and first
            // sends code -1. The listener then also receives code 10 from the report below, so it
            // sees two callbacks.
            if (this.ifFirst){
                this.star5.setImageResource(R.mipmap.pjstar_hole);
                this.cureentCode = 10;
                Map<String, Object> dataDic = new HashMap<>();
                dataDic.put("code", -1);
                this.iOnClicklListener.onBackData(dataDic);
            }else {
                if (this.cureentCode == 9){
                    this.star5.setImageResource(R.mipmap.pjstar_hole);
                    this.cureentCode = 10;
                }else if (this.cureentCode < 9){
                    this.star5.setImageResource(R.mipmap.pjstar_half);
                    this.cureentCode = 9;
                }else {
                    this.star5.setImageResource(R.mipmap.pjstar_hole);
                    this.cureentCode = 10;
                }
            }
            // Stars 1 to 4 are filled after the star 5 branch, because the clear at the top left
            // them empty.
            this.star1.setImageResource(R.mipmap.pjstar_hole);
            this.star2.setImageResource(R.mipmap.pjstar_hole);
            this.star3.setImageResource(R.mipmap.pjstar_hole);
            this.star4.setImageResource(R.mipmap.pjstar_hole);
        }
        // Cleared after any star is tapped, so the -1 shortcut can only happen on the first click.
        this.ifFirst = false;
        Map<String, Object> dataDic = new HashMap<>();
        dataDic.put("code", this.cureentCode);
        this.iOnClicklListener.onBackData(dataDic);

        this.testAnimate(containerView);
    }
    /**
     * Fills all five stars and reports code 10 without vibrating, animating or changing ifFirst.
     * The stars must already be bound through addStarDeal.
     */
    public void holeClick(){
        this.star1.setImageResource(R.mipmap.pjstar_hole);
        this.star2.setImageResource(R.mipmap.pjstar_hole);
        this.star3.setImageResource(R.mipmap.pjstar_hole);
        this.star4.setImageResource(R.mipmap.pjstar_hole);
        this.star5.setImageResource(R.mipmap.pjstar_hole);
        this.cureentCode = 10;
        Map<String, Object> dataDic = new HashMap<>();
        dataDic.put("code", this.cureentCode);
        this.iOnClicklListener.onBackData(dataDic);
    }
    /**
     * Loads the zoomintwo animation on each click and starts it on the container.
     */
    private void testAnimate(RelativeLayout view){
            Animation anim = AnimationUtils.loadAnimation(activity, R.anim.zoomintwo);
           view.setAnimation(anim);
           view.startAnimation(anim);
    }
    public interface IOnClicklListener{
        void onBackData(Map<String, Object> dataDic);
    }
    /**
     * Pulses the device's vibrator for 20 milliseconds; Android requires the VIBRATE permission
     * for this call.
     */
    private void addVibrator(){
        Vibrator vib = (Vibrator)this.activity.getSystemService(Service.VIBRATOR_SERVICE);
        vib.vibrate(20);
    }

}
