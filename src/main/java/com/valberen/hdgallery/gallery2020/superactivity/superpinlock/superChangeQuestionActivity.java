/*
 * Pre-fills the stored question unless it is "0", but never the answer. Saving needs both fields
 * non-empty after trimming, stores the trimmed text and closes the screen.
 */
package com.valberen.hdgallery.gallery2020.superactivity.superpinlock;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valberen.hdgallery.gallery2020.R;
import com.valberen.hdgallery.gallery2020.superutils.superSharedPref;

/**
 * Stores the security question and its answer under dSecurityQue and dSecurityAns.
 */
public class superChangeQuestionActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.superactivity_change_question);
        final EditText dQuestion = findViewById(R.id.etSecurityQue);
        final EditText dAnswer = findViewById(R.id.etSecurityAns);
        String question = superSharedPref.getSharedPrefData(this, superSharedPref.dSecurityQue);
        if (!question.equals("0")) dQuestion.setText(question);
        findViewById(R.id.btnSaveQuestion).setOnClickListener(v -> {
            for (EditText field : new EditText[]{dQuestion, dAnswer}) {
                // The first empty field gets the error and nothing is saved; whitespace-only text
                // counts as empty.
                if (field.getText().toString().trim().isEmpty()) {
                    field.setError("Required");
                    return;
                }
            }
            superSharedPref.setSharedPrefData(this, superSharedPref.dSecurityQue, dQuestion.getText().toString().trim());
            superSharedPref.setSharedPrefData(this, superSharedPref.dSecurityAns, dAnswer.getText().toString().trim());
            Toast.makeText(this, "Security question saved", Toast.LENGTH_SHORT).show();
            finish();
        });
    }
}
