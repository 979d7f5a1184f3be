/*
 * Drives a four-digit PIN keypad through up to three steps: old PIN, new PIN, confirm.
 * onButtonClick builds dPin one digit at a time and lights a dot for each. At four digits it
 * clears the entry and, based on dStep, calls one of the listener methods. Those methods move
 * between steps and store the result; superPrivateActivity overrides onPinCorrect and onPinSet to
 * reuse the flow.
 */
package com.valberen.hdgallery.gallery2020.superactivity.superpinlock;

import android.os.Bundle;
import android.os.Vibrator;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valberen.hdgallery.gallery2020.R;
import com.valberen.hdgallery.gallery2020.superpinlock.superPinButtons;
import com.valberen.hdgallery.gallery2020.superpinlock.superPinEntryAuthenticationListener;
import com.valberen.hdgallery.gallery2020.superpinlock.superPinEntrySetupListener;
import com.valberen.hdgallery.gallery2020.superpinlock.superPinImageView;
import com.valberen.hdgallery.gallery2020.superpinlock.superPinKeyboardListener;
import com.valberen.hdgallery.gallery2020.superutils.superSharedPref;

/**
 * PIN keypad. With a PIN stored under dPinLock it first asks for that PIN, then a new PIN is
 * entered and confirmed; the confirmed PIN is stored under dPinLock.
 */
public class superChangePassActivity extends AppCompatActivity implements superPinKeyboardListener,
        superPinEntrySetupListener, superPinEntryAuthenticationListener {

    /**
     * A step value also indexes dTitles.
     */
    public static final int STEP_OLD = 0, STEP_NEW = 1, STEP_CONFIRM = 2;
    public static final int PIN_LENGTH = 4;
    /**
     * An instance array, so a subclass can change a title before onCreate calls setStep.
     */
    public String[] dTitles = {"Enter old PIN", "Enter new PIN", "Confirm new PIN"};
    public int dStep;
    /**
     * Digits typed in the current step; emptied after each full PIN.
     */
    public String dPin = "";
    /**
     * The PIN from STEP_NEW, checked against the one entered in STEP_CONFIRM.
     */
    public String dFirstPin;
    public TextView dTxtTitle;
    public superPinImageView[] dPinDots = new superPinImageView[PIN_LENGTH];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.superactivity_change_pass);
        dTxtTitle = findViewById(R.id.tvPinTitle);
        int[] dots = {R.id.ivPin1, R.id.ivPin2, R.id.ivPin3, R.id.ivPin4};
        for (int i = 0; i < PIN_LENGTH; i++) {
            dPinDots[i] = findViewById(dots[i]);
        }
        // Keys 0 to 9 map to the digit buttons by ordinal; the last key deletes.
        int[] keys = {R.id.btnPin0, R.id.btnPin1, R.id.btnPin2, R.id.btnPin3, R.id.btnPin4, R.id.btnPin5,
                R.id.btnPin6, R.id.btnPin7, R.id.btnPin8, R.id.btnPin9, R.id.btnPinDelete};
        for (int i = 0; i < keys.length; i++) {
            final superPinButtons button = i < 10 ? superPinButtons.values()[i] : superPinButtons.PINBUTTON_DELETE;
            findViewById(keys[i]).setOnClickListener(v -> onButtonClick(button));
        }
        // A stored value of "0" is treated as no PIN, so the old-PIN step is skipped.
        setStep(superSharedPref.getSharedPrefData(this, superSharedPref.dPinLock).equals("0") ? STEP_NEW : STEP_OLD);
    }

    public void setStep(int step) {
        dStep = step;
        dTxtTitle.setText(dTitles[step]);
    }

    @Override
    public void onButtonClick(superPinButtons buttonType) {
        // With Settings' Vibrate on ("1"), each key tap vibrates briefly.
        if (superSharedPref.getSharedPrefData(this, superSharedPref.dVibrate).equals("1")) {
            ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(50);
        }
        if (buttonType == superPinButtons.PINBUTTON_DELETE) {
            if (dPin.length() > 0) {
                dPin = dPin.substring(0, dPin.length() - 1);
                // After the last digit is removed, the new length is that digit's dot index; "123"
                // becomes "12" and dot 2 is cleared.
                dPinDots[dPin.length()].setSelected(false);
            }
        } else if (buttonType != superPinButtons.PINBUTTON_DOT && dPin.length() < PIN_LENGTH) {
            // The button's ordinal is appended as decimal text.
            dPin += buttonType.ordinal();
            dPinDots[dPin.length() - 1].setSelected(true);
            if (dPin.length() == PIN_LENGTH) {
                // The entry and dots are cleared before dispatch, so the next step starts empty.
                String pin = dPin;
                dPin = "";
                for (superPinImageView dot : dPinDots) dot.setSelected(false);
                if (dStep == STEP_OLD) {
                    // Compared as a string with the stored PIN.
                    if (pin.equals(superSharedPref.getSharedPrefData(this, superSharedPref.dPinLock))) onPinCorrect();
                    else onPinWrong();
                } else if (dStep == STEP_NEW) {
                    onPinEntered(pin);
                } else if (pin.equals(dFirstPin)) {
                    onPinConfirmed(pin);
                } else {
                    onPinMismatch();
                }
            }
        }
    }

    public void shakeDots(String message) {
        for (superPinImageView dot : dPinDots) dot.animateError();
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPinCorrect() {
        setStep(STEP_NEW);
    }

    @Override
    public void onPinWrong() {
        shakeDots("Wrong PIN");
    }

    @Override
    public void onPinEntered(String pin) {
        dFirstPin = pin;
        setStep(STEP_CONFIRM);
    }

    @Override
    public void onPinConfirmed(String pin) {
        onPinSet(pin);
    }

    @Override
    public void onPinMismatch() {
        shakeDots("PINs do not match");
        // Goes back to a fresh new-PIN entry; dFirstPin is overwritten by the next onPinEntered.
        setStep(STEP_NEW);
    }

    @Override
    public void onPinSet(String pin) {
        // The confirmed digits are stored as typed under dPinLock.
        superSharedPref.setSharedPrefData(this, superSharedPref.dPinLock, pin);
        Toast.makeText(this, "PIN set", Toast.LENGTH_SHORT).show();
        finish();
    }
}
