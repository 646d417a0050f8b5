/*
 * Decides on launch where the user goes next. When no security question is stored yet, it shows a
 * form for choosing one and typing its answer. onCreate reads the stored-question flag and the PIN
 * from shared preferences. With both it opens MainActivity, with only the question it opens
 * PinLockActivity to create a PIN, and with neither it builds the spinner and submit button.
 * Picking a spinner item writes the question to preferences at once, and saveAnswer later reads it
 * back from there rather than from a field. Each forward step waits on the camera and storage
 * permissions, and onRequestPermissionsResult recreates the activity so onCreate can route again.
 */
package com.lanbetec.androidgallery.security;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbetec.androidgallery.R;
import com.lanbetec.androidgallery.activities.MainActivity;
import com.lanbetec.androidgallery.utils.AppUtils;
import com.lanbetec.androidgallery.utils.SharedPrefsUtils;

import java.util.ArrayList;
import java.util.List;

public class SecurityQuestion extends AppCompatActivity implements AdapterView.OnItemSelectedListener {


    EditText answerEdit;
    /**
     * Text of the last spinner item picked, which can be the hint entry; only the preferences copy
     * written in onItemSelected is read by saveAnswer.
     */
    String selectedQuestion;
    TextView titleView;
    Button submitButton;
    Spinner spinner;
    ProgressDialog progressDialog;
    public Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_question);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        boolean isQuestionSet = SharedPrefsUtils.getBoolean(getApplicationContext(), AppUtils.securityQuestionSetKey);
        String password = SharedPrefsUtils.getString(getApplicationContext(), "passwordpin");
        // Question and PIN both stored: go to MainActivity, but only once camera and storage
        // permissions are granted. Otherwise ask for them; onRequestPermissionsResult goes on
        // once both are granted.
        if (isQuestionSet && password != null) {
            if (hasCameraPermission() && hasStoragePermission()) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            } else {
                requestMissingPermissions();
            }
        } else if (isQuestionSet && password == null) {
            if (hasCameraPermission() && hasStoragePermission()) {
                Intent intent = new Intent(getApplicationContext(), PinLockActivity.class);
                intent.putExtra("type", "newpassword");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            } else {
                requestMissingPermissions();
            }
        }

        // A stored question is not offered to be set again: the form is built only without one.
        if (isQuestionSet) return;
        initViews();
        loadQuestions();
        setSubmitListener();
    }

    /**
     * Must run before loadQuestions and setSubmitListener, since they use the spinner and
     * submitButton assigned here. Registering this activity as the spinner listener means the
     * first item is reported through onItemSelected once the adapter is set.
     */
    private void initViews() {

        Typeface montserrat = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Light.otf");

        progressDialog = new ProgressDialog(this);

        spinner = (Spinner) findViewById(R.id.spinner1);
        spinner.setOnItemSelectedListener(this);
        titleView = (TextView) findViewById(R.id.txt_security_title);
        answerEdit = (EditText) findViewById(R.id.edt_answer);
        answerEdit.setTypeface(montserrat);
        answerEdit.setHint("Enter Your Answer");
        submitButton = (Button) findViewById(R.id.btn_submit);
    }

    private void setSubmitListener() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAnswer();

            }
        });
    }

    /**
     * Items come from R.array.array_question; the closed spinner draws them with spinner_textview
     * and the open list with spinner_dropdowntextview.
     */
    public void loadQuestions() {
        String[] questionArray = getResources().getStringArray(R.array.array_question);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_textview, questionArray);
        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdowntextview);

        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);

    }

    /**
     * The choice is written straight to preferences under "securityquestion", so it is kept even
     * if no answer is submitted. Choosing the entry equal to R.string.spinner_hint, ignoring case,
     * stores null, which saveAnswer treats as no question chosen.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


        selectedQuestion = (String) parent.getItemAtPosition(position);
        if (selectedQuestion.equalsIgnoreCase(getResources().getString(R.string.spinner_hint))) {
            SharedPrefsUtils.saveString(getApplicationContext(), "securityquestion", null);
        } else {
            SharedPrefsUtils.saveString(getApplicationContext(), "securityquestion", selectedQuestion);
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    /**
     * Checks run in order: question chosen, answer not empty, then both permissions. For example,
     * with a question picked and the answer "blue" but camera denied, nothing is saved and only
     * the permission request appears. Because the flag is still unset, onRequestPermissionsResult
     * does not recreate, so the user must tap submit again.
     */
    public void saveAnswer() {
        try {

            System.out.println("----Select---->" + SharedPrefsUtils.getString(getApplicationContext(), "securityquestion"));
            if (SharedPrefsUtils.getString(getApplicationContext(), "securityquestion") != null) {

                if (answerEdit.getText().length() > 0) {
                    if (hasCameraPermission() && hasStoragePermission()) {
                        SharedPrefsUtils.saveString(getApplicationContext(), "securityanswer", answerEdit.getText().toString());
                        Toast.makeText(getApplicationContext(), "Successfully set Security Question", Toast.LENGTH_LONG).show();
                        // The flag is written after the answer, so the next launch finds both and
                        // skips this form.
                        SharedPrefsUtils.saveBoolean(getApplicationContext(), AppUtils.securityQuestionSetKey, true);
                        Intent intent = new Intent(getApplicationContext(), PinLockActivity.class);
                        intent.putExtra("type", "newpassword");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        requestMissingPermissions();
                    }

                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.enter_answer_msg), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.select_question_msg), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            System.out.println("----SelectException---->" + e.getMessage());
        }

    }

    /**
     * The grant results are not read. Both permissions are checked afresh, so a partial grant or a
     * form with no stored question leaves the screen as it is.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A stored question goes on as onCreate routes it, once both permissions are granted.
        if (SharedPrefsUtils.getBoolean(getApplicationContext(), AppUtils.securityQuestionSetKey)
                && hasCameraPermission() && hasStoragePermission()) {
            recreate();
        }
    }

    public boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasCameraPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Method to ask user to grant the Camera and Storage permissions.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void requestMissingPermissions() {
        // missingPermissions collects readable labels, while permissionsNeeded collects the
        // permission strings actually requested under code 777.
        List<String> missingPermissions = new ArrayList<>();

        List<String> permissionsNeeded = new ArrayList<String>();
        if (!checkPermission(permissionsNeeded, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            missingPermissions.add("Storage");
        if (!checkPermission(permissionsNeeded, Manifest.permission.CAMERA))
            missingPermissions.add("Camera");

        // A request is made only when at least one of the two permissions is not granted.
        if (permissionsNeeded.size() > 0) {

            if (missingPermissions.size() > 0) {
                requestPermissions(permissionsNeeded.toArray(new String[permissionsNeeded.size()]), 777);
            } else {
                requestPermissions(permissionsNeeded.toArray(new String[permissionsNeeded.size()]),
                        777);
            }
        }
    }

    /**
     * Method to add new permissions to new list, if is not currently granted
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean checkPermission(List<String> permissionsNeeded, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add(permission);
            if (!shouldShowRequestPermissionRationale(permission))
                return false;
        }
        return true;
    }


}
