/*
 * Guards the hidden photos behind a four-digit PIN. setupViews binds a keypad of ten digit keys
 * plus a back key, a "forgot password" link and four dots. Each tap passes through onClick to
 * addDigit or removeDigit, which change the shared pinDigits list and redraw the dots. When the
 * fourth digit arrives, the digits are joined into a string and compared with the "passwordpin"
 * preference. A match opens HidePhotoActivity and finishes this screen. A mismatch vibrates, shows
 * a toast and clears the entry 200 ms later. The link opens ForgotPassword.
 */
package com.lanbetec.androidgallery.security;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbetec.androidgallery.R;
import com.lanbetec.androidgallery.activities.HidePhotoActivity;
import com.lanbetec.androidgallery.utils.CircleButton;
import com.lanbetec.androidgallery.utils.SharedPrefsUtils;

import java.util.ArrayList;

public class OpenLockScreenActivity extends AppCompatActivity implements View.OnClickListener {

    protected CircleButton buttonOne;
    protected CircleButton buttonTwo;
    protected CircleButton buttonThree;
    protected CircleButton buttonFour;
    protected CircleButton buttonFive;
    protected CircleButton buttonSix;
    protected CircleButton buttonSeven;
    protected CircleButton buttonEight;
    protected CircleButton buttonNine;
    protected CircleButton buttonZero;
    protected CircleButton buttonBack;

    protected View dotOne;
    protected View dotTwo;
    protected View dotThree;
    protected View dotFour;

    /**
     * The included keypad layout; the keys and dots are looked up inside it rather than in the
     * whole window.
     */
    View pinLayout;

    /**
     * Digits typed so far, in tap order; resetPin swaps in a new empty list rather than clearing
     * this one.
     */
    ArrayList<Integer> pinDigits;

    TextView forgotPasswordView;

    /**
     * Used as the key text colour and as the dot outline colour, while fillColor fills the dots
     * for typed digits; both are read in onCreate before setupViews uses them.
     */
    int textColor;
    int fillColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_pin_lock);

        this.textColor = getResources().getColor(R.color.black);                      //set the color from R.color.black into textColor
        this.fillColor = getResources().getColor(R.color.paswword_fillup);             //set the fill color from R.color.paswword_fillup to fillColor
	    // Runs after the colours are read, because setupViews paints the keys and the first dots
	    // with them.
	    this.setupViews();
    }

    private void setupViews(){
        this.pinLayout = findViewById(R.id.include_pinlock);
        this.pinDigits = new ArrayList<>();

        //Forgot Password
        this.forgotPasswordView = (TextView)findViewById(R.id.txt_forgotpassword);
        this.forgotPasswordView.setOnClickListener(this);
        this.forgotPasswordView.setTextColor(this.textColor);
        // Made visible explicitly, so the layout's own visibility setting does not hide the link
        // on this screen.
        this.forgotPasswordView.setVisibility(View.VISIBLE);

        //Buttons
        this.buttonOne    = (CircleButton) pinLayout.findViewById(R.id.btn_1);
        this.buttonOne.setOnClickListener(this);
        this.buttonOne.setTextColor(this.textColor);

        this.buttonTwo    = (CircleButton) pinLayout.findViewById(R.id.btn_2);
        this.buttonTwo.setOnClickListener(this);
        this.buttonTwo.setTextColor(this.textColor);

        this.buttonThree  = (CircleButton) pinLayout.findViewById(R.id.btn_3);
        this.buttonThree.setOnClickListener(this);
        this.buttonThree.setTextColor(this.textColor);

        this.buttonFour   = (CircleButton) pinLayout.findViewById(R.id.btn_4);
        this.buttonFour.setOnClickListener(this);
        this.buttonFour.setTextColor(this.textColor);

        this.buttonOne.setTextColor(textColor);                 //set the color of text in buttons
        this.buttonFive   = (CircleButton) pinLayout.findViewById(R.id.btn_5);     //finding the fifth button in the pin layout
        this.buttonFive.setOnClickListener(this);                   //on button five execute the corresponding function
        this.buttonFive.setTextColor(this.textColor);                 //set the color of text of fifth button using textColor field

        this.buttonSix    = (CircleButton) pinLayout.findViewById(R.id.btn_6);
        this.buttonSix.setOnClickListener(this);
        this.buttonSix.setTextColor(this.textColor);

        this.buttonSeven  = (CircleButton) pinLayout.findViewById(R.id.btn_7);
        this.buttonSeven.setOnClickListener(this);
        this.buttonSeven.setTextColor(this.textColor);

        this.buttonEight  = (CircleButton) pinLayout.findViewById(R.id.btn_8);
        this.buttonEight.setOnClickListener(this);
        this.buttonEight.setTextColor(this.textColor);

        this.buttonNine   = (CircleButton) pinLayout.findViewById(R.id.btn_9);
        this.buttonNine.setOnClickListener(this);
        this.buttonNine.setTextColor(this.textColor);

        this.buttonZero   = (CircleButton) pinLayout.findViewById(R.id.btn_0);
        this.buttonZero.setOnClickListener(this);
        this.buttonZero.setTextColor(this.textColor);

        this.buttonBack   = (CircleButton) pinLayout.findViewById(R.id.btn_back);
        // The back key gets a listener but no text colour.
        this.buttonBack.setOnClickListener(this);

        //Dots
        this.dotOne    = pinLayout.findViewById(R.id.dot_one);
        this.dotTwo    = pinLayout.findViewById(R.id.dot_two);
        this.dotThree  = pinLayout.findViewById(R.id.dot_three);
        this.dotFour   = pinLayout.findViewById(R.id.dot_four);

        //Initialize Dots
        this.updateDots(this.pinDigits, this.textColor, this.fillColor);
    }

    @Override
    public void onClick(View v) {    //After clicking any button in the pin lock screen the corresponding event arises
        // Any exception raised while handling a tap, for example from a tag that is not a numeric
        // String, is caught and ignored, so that tap has no effect.
        try{
            if(v.getId()==R.id.btn_1){
                // The digit comes from the key's String tag, such as "7", not from its id; every
                // digit key below does the same.
                int tag = Integer.parseInt((String)v.getTag());
                this.addDigit(tag);
            }
            else if(v.getId()==R.id.btn_2){
                int tag = Integer.parseInt((String)v.getTag());
                this.addDigit(tag);
            }
            else if(v.getId()==R.id.btn_3){
                int tag = Integer.parseInt((String)v.getTag());
                this.addDigit(tag);
            }
            else if(v.getId()==R.id.btn_4){
                int tag = Integer.parseInt((String)v.getTag());
                this.addDigit(tag);
            }
            else if(v.getId()==R.id.btn_5){
                int tag = Integer.parseInt((String)v.getTag());
                this.addDigit(tag);
            }
            else if(v.getId()==R.id.btn_6){
                int tag = Integer.parseInt((String)v.getTag());
                this.addDigit(tag);
            }
            else if(v.getId()==R.id.btn_7){
                int tag = Integer.parseInt((String)v.getTag());
                this.addDigit(tag);
            }
            else if(v.getId()==R.id.btn_8){
                int tag = Integer.parseInt((String)v.getTag());
                this.addDigit(tag);
            }
            else if(v.getId()==R.id.btn_9){
                int tag = Integer.parseInt((String)v.getTag());
                this.addDigit(tag);
            }
            else if(v.getId()==R.id.btn_0){
                int tag = Integer.parseInt((String)v.getTag());
                this.addDigit(tag);
            }
            else if(v.getId()==R.id.btn_back){
                // Back removes one digit, or clears the entry when one or none is held.
                this.removeDigit();
            }
            else if(v.getId()==R.id.txt_forgotpassword){
                Intent intent = new Intent(this, ForgotPassword.class);
                // The new-task flag is set on this launch, and this screen is not finished, so it
                // stays in place behind ForgotPassword.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
        catch (Exception ex){

        }
    }

    /**
     * Appends one digit and redraws the dots; once four digits are held, it checks the PIN.
     * Example: with "2580" stored, the taps 2, 5, 8, 0 build the list [2, 5, 8, 0], which joins to
     * "2580" and matches.
     */
    public void addDigit(int digit){
        this.pinDigits.add(digit);
        updateDots(this.pinDigits, this.textColor, this.fillColor);

        // True from the fourth digit on, so no check runs on a partial entry.
        if(this.pinDigits.size() > 3){

            // The stored PIN is read on every check, so a PIN changed elsewhere applies at the
            // next attempt.
            String storedPin = SharedPrefsUtils.getString(this, "passwordpin");
            String digits = digitsToString(this.pinDigits);

            if(storedPin.equalsIgnoreCase(digits)){

                //Launch Hidden photos activity
                Intent intent = new Intent(this, HidePhotoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                //Finish this activity
                finish();
            }
            else{
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(200);
                Toast.makeText(this, "Enter correct password", Toast.LENGTH_LONG).show();

                // The 200 ms delay matches the vibration length and leaves the fourth dot filled
                // for a moment before resetPin empties the entry.
                Handler resetHandler = new Handler();
                resetHandler.postDelayed(new Runnable() {
                    public void run() {
                        OpenLockScreenActivity.this.resetPin();
                    }
                }, 200);
            }
        }
    }

    /**
     * With two or more digits held, this drops the last one and redraws the dots. With one or
     * none, it calls resetPin, which also empties the dots.
     */
    public void removeDigit() {
        if (this.pinDigits.size() > 1) {
            this.pinDigits.remove(this.pinDigits.size() - 1);
            this.updateDots(this.pinDigits, this.textColor, this.fillColor);
        } else {
            this.resetPin();
        }
    }

    /**
     * Joins the digits in order with no separator, e.g. [0, 4, 1, 9] becomes "0419", which keeps
     * the leading zero.
     */
    public String digitsToString(ArrayList<Integer> digits){
        String digitString = "";

        for(Integer digit : digits){
            digitString += digit;
        }

        return digitString;
    }

    /**
     * Fills the first n of the four dots for n typed digits, and a size of zero leaves all four
     * empty. A size above four matches no branch and leaves the dots as they are. The stroke
     * colour comes first here, while styleDot takes the fill colour first.
     */
    public void updateDots(ArrayList<Integer> digits, int strokeColor, int fillColor){

        if(digits.size() > 0){
            if(digits.size() == 1){
                this.styleDot(dotOne, fillColor, strokeColor, true);
                this.styleDot(dotTwo, fillColor, strokeColor, false);
                this.styleDot(dotThree, fillColor, strokeColor, false);
                this.styleDot(dotFour, fillColor, strokeColor, false);
            }
            else if(digits.size() == 2){
                this.styleDot(dotOne, fillColor, strokeColor, true);
                this.styleDot(dotTwo, fillColor, strokeColor, true);
                this.styleDot(dotThree, fillColor, strokeColor, false);
                this.styleDot(dotFour, fillColor, strokeColor, false);
            }
            else if(digits.size() == 3){
                this.styleDot(dotOne, fillColor, strokeColor, true);
                this.styleDot(dotTwo, fillColor, strokeColor, true);
                this.styleDot(dotThree, fillColor, strokeColor, true);
                this.styleDot(dotFour, fillColor, strokeColor, false);
            }
            else if(digits.size() == 4){
                this.styleDot(dotOne, fillColor, strokeColor, true);
                this.styleDot(dotTwo, fillColor, strokeColor, true);
                this.styleDot(dotThree, fillColor, strokeColor, true);
                this.styleDot(dotFour, fillColor, strokeColor, true);
            }
        }
        else{
            this.styleDot(dotOne, fillColor, strokeColor, false);
            this.styleDot(dotTwo, fillColor, strokeColor, false);
            this.styleDot(dotThree, fillColor, strokeColor, false);
            this.styleDot(dotFour, fillColor, strokeColor, false);
        }
    }

    /**
     * Replaces the list instead of clearing it, then draws four empty outlines with textColor as
     * the stroke, the same look updateDots gives for an empty list.
     */
    public void resetPin(){
        this.pinDigits = new ArrayList<>();

        this.styleDot(dotOne, fillColor, textColor, false);
        this.styleDot(dotTwo, fillColor, textColor, false);
        this.styleDot(dotThree, fillColor, textColor, false);
        this.styleDot(dotFour, fillColor, textColor, false);
    }

    /**
     * Builds a new oval drawable on every call and sets it as the view's background. The fill
     * colour is applied only when filled is true; otherwise no fill is set, and the dot shows just
     * its 1-pixel outline in the given colour.
     */
    public static void styleDot(View dotView, int fill, int color, boolean filled){
        GradientDrawable shape =  new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setCornerRadii(new float[] { 4, 4, 4, 4, 0, 0, 0, 0 });
        if(filled){ shape.setColor(fill); }
        shape.setStroke(1, color);
        dotView.setBackgroundDrawable(shape);
    }
}
