/*
 * Lets the user reach the PIN screen again by answering a stored security question. onCreate
 * inflates the layout and calls initViews, which sets the font, fills the question field from
 * shared preferences and attaches the submit listener. A case-insensitive match with the stored
 * "securityanswer" opens PinLockActivity with type "forgotpassword", where a new PIN is set
 * without entering the old one, and then closes this screen. A wrong answer vibrates for 200 ms
 * and shows a toast, and the user can try again.
 */
package com.lanbetec.androidgallery.security;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lanbetec.androidgallery.R;
import com.lanbetec.androidgallery.utils.CustomButton;
import com.lanbetec.androidgallery.utils.SharedPrefsUtils;

public class ForgotPassword extends AppCompatActivity {

    protected EditText questionField;
    protected EditText answerField;
    protected CustomButton submitButton;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_forgot_password);

        // Kept so the anonymous click listener can read preferences with this activity as its
        // context.
        this.context = this;
        initViews();
    }

    private void initViews(){

        //Get Typeface
        Typeface montserrat = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Light.otf");

        //Get Views & Listeners
        questionField = (EditText) findViewById(R.id.edt_question);
        questionField.setTypeface(montserrat);

        // The stored question goes into an editable field, but only the answer field is read on
        // submit, so editing the question changes nothing.
        questionField.setText(SharedPrefsUtils.getString(getApplicationContext(), "securityquestion"));

        answerField = (EditText) findViewById(R.id.edt_answer);
        answerField.setTypeface(montserrat);

        submitButton = (CustomButton) findViewById(R.id.btn_submit);

        setSubmitListener();
    }

    private void setSubmitListener(){

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comparison ignores case, so an answer typed as "Paris" matches a stored
                // "paris".
                if(answerField.getText().toString().equalsIgnoreCase(
                        SharedPrefsUtils.getString(context, "securityanswer")
                )){
                    Intent intent = new Intent(getApplicationContext(), PinLockActivity.class);
                    intent.putExtra("type", "forgotpassword");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                    // Finishing removes this screen, so Back from the PIN screen does not return
                    // to the question.
                    finish();
                }
                else{
                    Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(200);
                    Toast.makeText(getApplicationContext(), "Enter correct answer", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
