/*
 * Tests of the PIN and security-question screens: setting a question and answer, choosing and
 * confirming a new PIN, opening the vault, and resetting a forgotten PIN. Each test gets a fresh
 * Phone with storage and camera granted. It works the screens by clicking views and typing digits
 * on the on-screen keypad. It then checks the strings kept by SharedPrefsUtils, the latest toast,
 * and which activity Phone reports as current. Settle follows each action that starts an activity,
 * so the started intent becomes a launched activity before the checks.
 */
package com.lanbetec.androidgallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.design.widget.TabLayout;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanbetec.androidgallery.activities.HidePhotoActivity;
import com.lanbetec.androidgallery.activities.MainActivity;
import com.lanbetec.androidgallery.security.ForgotPassword;
import com.lanbetec.androidgallery.security.OpenLockScreenActivity;
import com.lanbetec.androidgallery.security.PinLockActivity;
import com.lanbetec.androidgallery.security.SecurityQuestion;
import com.lanbetec.androidgallery.utils.AppUtils;
import com.lanbetec.androidgallery.utils.SharedPrefsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SecurityTest {
    Phone phone;

    @Before
    public void allowed() {
        phone = new Phone();
        // Both permissions are granted before every test; one test later denies the camera to
        // reach the path taken when a permission is missing.
        shadowOf(phone.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static void typePin(Activity activity, String pin) {
        for (char digit : pin.toCharArray()) {
            // Each digit is turned into the id named btn_ plus that digit, so typing 2580 taps
            // btn_2, btn_5, btn_8 and btn_0 in that order.
            tap(activity, activity.getResources().getIdentifier("btn_" + digit, "id", activity.getPackageName()));
        }
    }

    static boolean filled(Activity activity, int dotId) {
        // A dot counts as filled when its GradientDrawable has a colour; getColor returns null for
        // a dot with no colour.
        return ((GradientDrawable) activity.findViewById(dotId).getBackground()).getColor() != null;
    }

    String stored(String key) {
        return SharedPrefsUtils.getString(phone.app, key);
    }

    Intent pinIntent(Class<?> cls, String type) {
        // The type extra selects the PIN screen's mode; these tests use newpassword and
        // forgotpassword.
        return new Intent(phone.app, cls).putExtra("type", type);
    }

    @Test
    public void theQuestionShownAndTheAnswerAreStoredThenANewPinIsAsked() {
        SecurityQuestion screen = phone.launch(SecurityQuestion.class);
        Spinner spinner = (Spinner) screen.findViewById(R.id.spinner1);
        // Settling between the two choices lets the main looper deliver the spinner's selection
        // callbacks, so the question stored below is the last one chosen, entry 2.
        spinner.setSelection(1);
        phone.settle();
        spinner.setSelection(2);
        phone.settle();
        ((EditText) screen.findViewById(R.id.edt_answer)).setText("Paris");
        tap(screen, R.id.btn_submit);
        phone.settle();

        // The stored question is the text of entry 2 of array_question, not its index.
        assertEquals(screen.getResources().getStringArray(R.array.array_question)[2], stored("securityquestion"));
        assertEquals("Paris", stored("securityanswer"));
        assertTrue(SharedPrefsUtils.getBoolean(phone.app, AppUtils.securityQuestionSetKey));
        // Submitting a valid question and answer leads to a PIN screen asking for a new PIN.
        assertEquals(PinLockActivity.class, phone.current().getClass());
        assertEquals("newpassword", phone.current().getIntent().getStringExtra("type"));
    }

    @Test
    public void securityQuestionRejectsNoQuestionAndEmptyAnswer() {
        SecurityQuestion screen = phone.launch(SecurityQuestion.class);
        ((EditText) screen.findViewById(R.id.edt_answer)).setText("Paris");
        // The spinner is still on entry 0, so an answer alone is rejected.
        tap(screen, R.id.btn_submit);
        assertEquals(screen.getString(R.string.select_question_msg), ShadowToast.getTextOfLatestToast());

        ((Spinner) screen.findViewById(R.id.spinner1)).setSelection(1);
        phone.settle();
        ((EditText) screen.findViewById(R.id.edt_answer)).setText("");
        tap(screen, R.id.btn_submit);
        // A chosen question with an empty answer is rejected too.
        assertEquals(screen.getString(R.string.enter_answer_msg), ShadowToast.getTextOfLatestToast());
        assertNull(stored("securityanswer"));
        assertFalse(SharedPrefsUtils.getBoolean(phone.app, AppUtils.securityQuestionSetKey));
        // Neither rejected submit started another screen, and nothing was stored.
        assertEquals(1, phone.activities.size());
    }

    @Test
    public void aStoredQuestionAndPinAreNotSetAgainWhenAPermissionIsMissing() {
        SharedPrefsUtils.saveBoolean(phone.app, AppUtils.securityQuestionSetKey, true);
        SharedPrefsUtils.saveString(phone.app, "securityquestion", "In which city were you born?");
        SharedPrefsUtils.saveString(phone.app, "passwordpin", "2580");
        shadowOf(phone.app).denyPermissions(Manifest.permission.CAMERA);

        SecurityQuestion screen = phone.launch(SecurityQuestion.class);
        // With the question flag set and the camera denied, the screen never fills its spinner and
        // goes straight to the gallery. The stored question and PIN stay as they were.
        assertNull(((Spinner) screen.findViewById(R.id.spinner1)).getAdapter());
        assertEquals(MainActivity.class, phone.current().getClass());
        assertEquals("In which city were you born?", stored("securityquestion"));
        assertEquals("2580", stored("passwordpin"));
    }

    @Test
    public void newPinIsConfirmedAfterAMismatchAndOpensTheGallery() {
        PinLockActivity pinLock = phone.launch(PinLockActivity.class, pinIntent(PinLockActivity.class, "newpassword"));
        typePin(pinLock, "12");
        // After 1 and 2, two dots are filled and the third is empty.
        assertTrue(filled(pinLock, R.id.dot_two));
        assertFalse(filled(pinLock, R.id.dot_three));
        typePin(pinLock, "3");
        // Back removes the last digit: 1, 2, 3 becomes 1, 2, and the third dot empties again.
        tap(pinLock, R.id.btn_back);
        assertTrue(filled(pinLock, R.id.dot_two));
        assertFalse(filled(pinLock, R.id.dot_three));
        // 1, 2 followed by 3, 4 makes four digits, 1234, so the screen moves on to confirmation.
        typePin(pinLock, "34");
        assertEquals("Confirm new password", ((TextView) pinLock.findViewById(R.id.txt_title)).getText().toString());

        // 4321 does not match 1234: a toast is shown, nothing is saved and the dots are cleared
        // for another try.
        typePin(pinLock, "4321");
        phone.settle();
        assertEquals("Enter correct password", ShadowToast.getTextOfLatestToast());
        assertNull(stored("passwordpin"));
        assertFalse(filled(pinLock, R.id.dot_one));

        // A matching confirmation saves 1234 and opens the gallery.
        typePin(pinLock, "1234");
        phone.settle();
        assertEquals("1234", stored("passwordpin"));
        assertEquals(MainActivity.class, phone.current().getClass());
    }

    @Test
    public void vaultOpensOnlyWithTheRightPin() {
        SharedPrefsUtils.saveString(phone.app, "passwordpin", "2580");
        OpenLockScreenActivity lock = phone.launch(OpenLockScreenActivity.class);
        // One wrong digit is enough: a toast is shown, the dots are cleared and the lock screen
        // stays open.
        typePin(lock, "2581");
        phone.settle();
        assertEquals("Enter correct password", ShadowToast.getTextOfLatestToast());
        assertFalse(filled(lock, R.id.dot_one));
        assertFalse(lock.isFinishing());

        // The right PIN opens the hidden-photo screen and finishes the lock screen, so back does
        // not return to it.
        typePin(lock, "2580");
        phone.settle();
        assertEquals(HidePhotoActivity.class, phone.current().getClass());
        assertTrue(lock.isFinishing());
    }

    @Test
    public void forgottenPinIsResetWithTheAnswerOpensAWorkingGalleryAndThenTheVault() {
        // openGallery stores PIN 1234 and the question flag; the question and answer are stored
        // here for the forgot screen to read.
        MainActivity first = phone.openGallery();
        SharedPrefsUtils.saveString(phone.app, "securityquestion", "In which city were you born?");
        SharedPrefsUtils.saveString(phone.app, "securityanswer", "Paris");
        tap(first, R.id.layout_private);
        phone.settle();
        OpenLockScreenActivity lock = (OpenLockScreenActivity) phone.current();
        tap(lock, R.id.txt_forgotpassword);
        phone.settle();
        ForgotPassword forgot = (ForgotPassword) phone.current();
        // The forgot screen shows the stored question text.
        assertEquals("In which city were you born?", ((EditText) forgot.findViewById(R.id.edt_question)).getText().toString());

        ((EditText) forgot.findViewById(R.id.edt_answer)).setText("london");
        tap(forgot, R.id.btn_submit);
        assertEquals("Enter correct answer", ShadowToast.getTextOfLatestToast());
        assertFalse(forgot.isFinishing());

        ((EditText) forgot.findViewById(R.id.edt_answer)).setText("pARIS");
        tap(forgot, R.id.btn_submit);
        phone.settle();
        assertEquals(PinLockActivity.class, phone.current().getClass());
        assertEquals("forgotpassword", phone.current().getIntent().getStringExtra("type"));
        // The same four digits are typed twice: once as the new PIN and once as its confirmation.
        typePin(phone.current(), "1111");
        typePin(phone.current(), "1111");
        phone.settle();
        assertEquals("1111", stored("passwordpin"));
        MainActivity gallery = (MainActivity) phone.current();
        // After the reset the gallery still works: it has its three tabs, and tapping the video
        // layout moves the pager to page 2.
        assertEquals(3, ((TabLayout) gallery.findViewById(R.id.tabs)).getTabCount());
        tap(gallery, R.id.layout_video);
        assertEquals(2, GalleryTest.pager(gallery).getCurrentItem());

        // A fresh lock screen now accepts the new PIN 1111.
        OpenLockScreenActivity again = phone.launch(OpenLockScreenActivity.class);
        typePin(again, "1111");
        phone.settle();
        assertEquals(HidePhotoActivity.class, phone.current().getClass());
    }
}
