/*
 * Reuses the keypad steps of superChangePassActivity. A correct PIN, or a newly confirmed one,
 * leads to openPrivate instead of the parent's handling. The "Forgot PIN" dialog jumps straight to
 * STEP_NEW once the answer matches.
 */
package com.valberen.hdgallery.gallery2020.superactivity.superpinlock;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valberen.hdgallery.gallery2020.R;
import com.valberen.hdgallery.gallery2020.superactivity.superSlideShowPrivateActivity;
import com.valberen.hdgallery.gallery2020.superutils.superConstants;
import com.valberen.hdgallery.gallery2020.superutils.superDBHelper;
import com.valberen.hdgallery.gallery2020.superutils.superSharedPref;

/**
 * Entry to the private items: the PIN keypad asks for the PIN (or sets one first when none is
 * stored); "Forgot PIN" asks the security question and lets a right answer set a new PIN. Then the
 * private items are read into PRIVATE_IMAGE_LIST and shown by superSlideShowPrivateActivity.
 */
public class superPrivateActivity extends superChangePassActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate, which calls setStep and reads this title.
        dTitles[STEP_OLD] = "Enter PIN";
        super.onCreate(savedInstanceState);
        View forgot = findViewById(R.id.tvForgotPin);
        forgot.setVisibility(View.VISIBLE);
        forgot.setOnClickListener(v -> forgotPin());
    }

    public void forgotPin() {
        String question = superSharedPref.getSharedPrefData(this, superSharedPref.dSecurityQue);
        if (question.equals("0")) {
            Toast.makeText(this, "No security question set", Toast.LENGTH_SHORT).show();
            return;
        }
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.superdialog_forgot_pin);
        ((TextView) dialog.findViewById(R.id.tvSecurityQue)).setText(question);
        final EditText answer = dialog.findViewById(R.id.etForgotAns);
        dialog.findViewById(R.id.btnCheckAnswer).setOnClickListener(v -> {
            // Case-insensitive match of the trimmed input with the stored answer, which
            // superChangeQuestionActivity stores trimmed.
            if (answer.getText().toString().trim().equalsIgnoreCase(superSharedPref.getSharedPrefData(this, superSharedPref.dSecurityAns))) {
                dialog.dismiss();
                // Skips the old-PIN check; the new PIN still has to be confirmed before onPinSet
                // runs.
                setStep(STEP_NEW);
            } else {
                answer.setError("Wrong answer");
            }
        });
        dialog.show();
    }

    @Override
    public void onPinCorrect() {
        openPrivate();
    }

    @Override
    public void onPinSet(String pin) {
        superSharedPref.setSharedPrefData(this, superSharedPref.dPinLock, pin);
        openPrivate();
    }

    public void openPrivate() {
        superDBHelper dbHelper = new superDBHelper(this);
        // Refilled from the database on each opening, replacing any earlier contents.
        superConstants.PRIVATE_IMAGE_LIST.clear();
        superConstants.PRIVATE_IMAGE_LIST.addAll(dbHelper.getPrivateData());
        dbHelper.close();
        if (superConstants.PRIVATE_IMAGE_LIST.isEmpty()) {
            Toast.makeText(this, "No private items", Toast.LENGTH_SHORT).show();
        } else {
            startActivity(new Intent(this, superSlideShowPrivateActivity.class).putExtra(superConstants.INT_position, 0));
        }
        // Finishes in both cases, so Back does not return to the keypad.
        finish();
    }
}
