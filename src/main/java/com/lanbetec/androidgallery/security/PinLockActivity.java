/*
 * Sets or changes the four-digit PIN in steps counted by stage: 0 checks the old PIN against the
 * "passwordpin" preference, 1 records the new PIN in newPin, and 2 or more asks for it again.
 * onCreate picks the first step from the "type" extra. "changepassword" starts at 0, while
 * "newpassword" and "forgotpassword" start at 1. Keypad taps go through onClick to addDigit, which
 * acts once four digits are held and then calls updateTitle to change the prompt and clear the
 * entry. A matching confirmation saves the PIN and opens MainActivity.
 */
package com.lanbetec.androidgallery.security;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbetec.androidgallery.R;
import com.lanbetec.androidgallery.activities.MainActivity;
import com.lanbetec.androidgallery.utils.AppUtils;
import com.lanbetec.androidgallery.utils.CircleButton;
import com.lanbetec.androidgallery.utils.CustomTypefaceSpan;
import com.lanbetec.androidgallery.utils.SharedPrefsUtils;

import java.util.ArrayList;

public class PinLockActivity extends AppCompatActivity implements View.OnClickListener {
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
     * The included keypad layout shared with the lock screen; the keys and dots are looked up
     * inside it.
     */
    View pinLayout;

    /**
     * Digits typed in the current step, in tap order; resetPin replaces the list with a new empty
     * one.
     */
    ArrayList<Integer> pinDigits;

    TextView forgotPasswordView;

    int textColor;
    int fillColor;

    /**
     * Kept so the delayed reset and the preference calls can use this activity as their context.
     */
    private Context context;
    private TextView titleView;

    /**
     * Step counter: 0 for the old PIN, 1 for the new PIN, 2 and above for confirmation. It only
     * grows, and updateTitle reads it to choose the prompt.
     */
    public int stage = 1;
    /**
     * The joined digits typed at stage 1, which every confirmation is compared with; stage 0 also
     * stores the old PIN here until stage 1 overwrites it.
     */
    public String newPin = null;
    String pendingPin = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_lock);

        this.textColor = getResources().getColor(R.color.black);
        this.fillColor = getResources().getColor(R.color.paswword_fillup);
        this.context = this;

        // Chooses the first step; a type not listed keeps the field's starting value of 1.
        if(getIntent() != null){
            switch (getIntent().getStringExtra("type")){
                case "changepassword":
                    //Already set, start at 0
                    stage = 0;
                    break;
                case "newpassword":
                case "forgotpassword":
                    stage = 1;
                    break;
            }
        }

        // setupViews must come first, because updateTitle writes to titleView, which setupViews
        // looks up.
        setupViews();
        updateTitle();
    }

    private void setupViews(){
        this.pinLayout = findViewById(R.id.include_pinlock);
        this.pinDigits = new ArrayList<>();

        //Title
        this.titleView = (TextView) findViewById(R.id.txt_title);

        //Forgot Password
        this.forgotPasswordView = (TextView)findViewById(R.id.txt_forgotpassword);
        this.forgotPasswordView.setOnClickListener(this);
        this.forgotPasswordView.setTextColor(this.textColor);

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

        this.buttonOne.setTextColor(textColor);
        this.buttonFive   = (CircleButton) pinLayout.findViewById(R.id.btn_5);
        this.buttonFive.setOnClickListener(this);
        this.buttonFive.setTextColor(this.textColor);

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
        this.buttonBack.setOnClickListener(this);

        //Dots
        this.dotOne    = pinLayout.findViewById(R.id.dot_one);
        this.dotTwo    = pinLayout.findViewById(R.id.dot_two);
        this.dotThree  = pinLayout.findViewById(R.id.dot_three);
        this.dotFour   = pinLayout.findViewById(R.id.dot_four);

        //Initialize Dots
        this.updateDots(this.pinDigits, this.textColor, this.fillColor);

        //Set Typeface for Action Bar title
        Typeface montserrat = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Light.otf");
        // The action bar title reads "Change Password" in the Montserrat font for every type, and
        // the home arrow enabled below is handled in onOptionsItemSelected.
        SpannableString str = new SpannableString("Change Password");
        str.setSpan(new CustomTypefaceSpan("", montserrat), 0, str.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(str);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onClick(View v) {
        // Each digit key passes the number parsed from its String tag, such as "3", to addDigit;
        // back removes a digit.
        if(v.getId()==R.id.btn_1){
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
            this.removeDigit();
        }
        else if(v.getId()==R.id.txt_forgotpassword){

        }
    }

    /**
     * Sets the prompt for the current stage. Any stage above 1 also clears the typed digits, so
     * moving from stage 1 to 2 starts the confirmation on empty dots.
     */
    public void updateTitle(){

        SharedPrefsUtils.getString(context, "passwordpin");

        if(stage == 0) titleView.setText("Enter your old password");
        else if(stage == 1) titleView.setText("Set a new password");
        else{
            titleView.setText("Confirm new password");
            resetPin();
        }
    }

    /**
     * The first digit is only stored and drawn; each later digit is stored and drawn, and from the
     * fourth on it triggers the check for the current stage. Example at stage 1: the taps 1, 9, 8,
     * 4 set newPin to "1984", stage becomes 2, and updateTitle clears the dots. Typing 1, 9, 8, 4
     * again then matches and saves it.
     */
    public void addDigit(int digit){
        if(this.pinDigits.size() > 0){
            this.pinDigits.add(digit);
            updateDots(this.pinDigits, this.textColor, this.fillColor);

            if(this.pinDigits.size() > 3){
                // The confirmation step, reached at stage 2 and, after each failed confirmation,
                // at 3, 4 and so on, always comparing with the same newPin.
                if(stage >= 2){
                    if(newPin.equalsIgnoreCase(digitsToString(this.pinDigits))){
                        //Save pin and finish
                        SharedPrefsUtils.saveString(context, "passwordpin", newPin);

                        Toast.makeText(getApplicationContext(), "Password set successfully", Toast.LENGTH_LONG).show();

                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // An open gallery has cleared this flag: the new one loads again.
                        AppUtils.isEnabled = true;
                        startActivity(intent);

                        // Finishing keeps this screen from staying beneath the gallery.
                        finish();
                    }
                    else{
                        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                        vibrator.vibrate(200);
                        Toast.makeText(context, "Enter correct password", Toast.LENGTH_LONG).show();

                        // updateTitle, called just below, clears the entry at once because stage
                        // is then above 1, so this delayed reset clears anything typed in the next
                        // 200 ms.
                        Handler resetHandler = new Handler();
                        resetHandler.postDelayed(new Runnable() {
                            public void run() {
                                resetPin();
                            }

                        }, 200);
                        Toast.makeText(getApplicationContext(), "Enter correct password", Toast.LENGTH_LONG).show();
                    }

                    // Runs after either outcome. On success the activity is already finishing. On
                    // failure stage moves past 2, and updateTitle keeps the confirmation prompt
                    // and clears the dots.
                    stage += 1;
                    updateTitle();
                }
                else if(stage == 1){
                    //Update stage
                    newPin = digitsToString(this.pinDigits);
                    stage += 1;
                    updateTitle();

                }else if(stage == 0){
                    //Update stage
                    String pin = SharedPrefsUtils.getString(context, "passwordpin");
                    newPin = digitsToString(this.pinDigits);
                    // Only a match advances the stage; a wrong old PIN keeps stage at 0 so the
                    // user can try again.
                    if(!newPin.equalsIgnoreCase(pin)){
                        // Wrong old password
                        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                        vibrator.vibrate(200);
                        Handler resetHandler = new Handler();
                        resetHandler.postDelayed(new Runnable() {
                            public void run() {
                                resetPin();
                            }

                        }, 200);
                        Toast.makeText(context, "Please Enter Corrent Password", Toast.LENGTH_SHORT).show();
                    }else {
                        stage += 1;
                        updateTitle();
                    }
                    // Clears the entry at once whatever the result, so after a wrong old PIN the
                    // delayed reset above only clears digits typed within the next 200 ms.
                    resetPin();
                }

            }
        }
        else{
            this.pinDigits.add(digit);
            updateDots(this.pinDigits, this.textColor, this.fillColor);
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
     * Joins the digits in order with no separator, e.g. [7, 0, 0, 3] becomes "7003", so the
     * leading and inner zeros are kept.
     */
    public String digitsToString(ArrayList<Integer> digits){
        String digitString = "";

        for(Integer digit : digits){
            digitString += digit;
        }

        return digitString;
    }

    /**
     * Fills the first n of the four dots for n typed digits and empties all four for zero; a size
     * above four matches no branch and changes nothing. The stroke colour comes first here but
     * second in styleDot.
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
     * Replaces the list instead of clearing it and redraws four empty outlines; updateTitle and
     * the delayed resets all rely on it.
     */
    public void resetPin(){
        this.pinDigits = new ArrayList<>();

        this.styleDot(dotOne, fillColor, textColor, false);
        this.styleDot(dotTwo, fillColor, textColor, false);
        this.styleDot(dotThree, fillColor, textColor, false);
        this.styleDot(dotFour, fillColor, textColor, false);
    }

    /**
     * Builds a new oval drawable for each call; it gets the fill colour only when filled is true
     * and always gets a 1-pixel outline in the given colour.
     */
    public static void styleDot(View dotView, int fill, int color, boolean filled){
        GradientDrawable shape =  new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setCornerRadii(new float[] { 4, 4, 4, 4, 0, 0, 0, 0 });
        if(filled){ shape.setColor(fill); }
        shape.setStroke(1, color);
        dotView.setBackgroundDrawable(shape);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow just finishes this screen; a PIN is saved only if a confirmation has
        // already matched.
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
