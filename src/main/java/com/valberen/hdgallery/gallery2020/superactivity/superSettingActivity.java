/*
 * Runs the settings screen: onCreate reads the "SlideTimeDelay", "GridColumn" and "Vibrate" values
 * from superSharedPref into two labels and a switch. Each dialog choice or switch toggle then
 * writes the new value back at once and updates the matching label, so the screen and the stored
 * value stay in step. The PIN and question buttons open other activities. The rate and share
 * buttons hand off to other apps through intents.
 */
package com.valberen.hdgallery.gallery2020.superactivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.valberen.hdgallery.gallery2020.R;
import com.valberen.hdgallery.gallery2020.superactivity.superpinlock.superChangePassActivity;
import com.valberen.hdgallery.gallery2020.superactivity.superpinlock.superChangeQuestionActivity;
import com.valberen.hdgallery.gallery2020.superutils.superDialogDismiss;
import com.valberen.hdgallery.gallery2020.superutils.superGllobalItem;
import com.valberen.hdgallery.gallery2020.superutils.superSharedPref;

import java.util.Timer;

public class superSettingActivity extends AppCompatActivity {

    /**
     * Refers to this same activity. The anonymous listeners below use it as their Context, because
     * inside them `this` would be the listener.
     */
    public Activity dActivity = this;
    public TextView dTxtSlideSecond,dTxtGridColumn;
    private Switch dSwitchVibrate;

    private LinearLayout dAdContainer;
    /**
     * Created in onCreate and cancelled in onDestroy.
     */
    Timer adTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.superactivity_setting);
        // FLAG_FULLSCREEN is passed as both the flag and the mask, so only that bit changes.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        bindToolbar();
        // The container is looked up first because the banner call on the next line fills it.
        dAdContainer =  findViewById(R.id.supernative_ad_container);
        adTimer =new Timer();
        superGllobalItem.AdmobAdaptiveBanner(superSettingActivity.this,dAdContainer);

        dTxtSlideSecond = findViewById(R.id.txtSecond);
        dTxtGridColumn = findViewById(R.id.txtGridColumn);
        dSwitchVibrate = findViewById(R.id.switchVibrate);

        // The label shows the stored string followed by " s", as the delay dialog saved it.
        dTxtSlideSecond.setText(superSharedPref.getSharedPrefData(dActivity,"SlideTimeDelay")+" s");
        // Built the same way as the delay label, so a stored "3" reads "3 column".
        dTxtGridColumn.setText(superSharedPref.getSharedPrefData(dActivity,"GridColumn")+" column");

        // Only the exact string "1" turns the switch on. Any other stored text, including "0",
        // leaves it off.
        if(superSharedPref.getSharedPrefData(dActivity, "Vibrate").equals("1")){
            dSwitchVibrate.setChecked(true);
        }else{
            dSwitchVibrate.setChecked(false);
        }

        // The listener is attached after setChecked above, so restoring the stored state does not
        // write it back. From here on, each toggle stores "1" or "0" immediately.
        dSwitchVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    superSharedPref.setSharedPrefData(dActivity, "Vibrate","1");
                }else{
                    superSharedPref.setSharedPrefData(dActivity, "Vibrate","0");
                }
            }
        });

    }

    /**
     * setSupportActionBar must run before the getSupportActionBar calls, which return the bar it
     * installs. The title goes into the toolbar's own tvTooltitle view rather than the action bar
     * title.
     */
    private void bindToolbar() {
        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // These calls show the custom back icon as the up arrow. Its tap arrives in
        // onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView title = mToolbar.findViewById(R.id.tvTooltitle);
        title.setText("Setting");
    }

    /**
     * The bounce plays on the tapped view while the PIN screen starts. This activity is not
     * finished, so back returns here.
     */
    public void btnChangePin(View view) {

        view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce));
        Intent i=new Intent(dActivity,superChangePassActivity.class);
        startActivity(i);

    }

    public void btnChangeQuestion(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce));
        Intent i=new Intent(dActivity,superChangeQuestionActivity.class);
        startActivity(i);
    }

    public void btnChangeSlideDelay(View view) {

        view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce));

        // A new dialog is built on each tap, so its listeners capture only this dialog and this
        // EditText.
        final Dialog dialog = new Dialog(dActivity, R.style.CustomDialog);
        dialog.setContentView(R.layout.superdialog_slide_time);
        dialog.show();

        final EditText editText = dialog.findViewById(R.id.txtInterval);
        // The field is prefilled with the stored delay. The selection puts the cursor after it, so
        // a stored "5" can be replaced with one backspace.
        editText.setText(superSharedPref.getSharedPrefData(dActivity,"SlideTimeDelay"));
        editText.setSelection(editText.getText().length());

        // Cancel closes the dialog without saving anything.
        dialog.findViewById(R.id.tvCopyCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                superDialogDismiss.dismissWithCheck(dialog);
            }
        });

        dialog.findViewById(R.id.txtDialogConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: empty input, then a whole 1 to 9 (the slide shows parse it as
                // an int). Only input that passes both is saved, and the dialog stays open until it does.
                if (editText.getText().toString().isEmpty()){
                    editText.setError("Required");
                    editText.requestFocus();
                }else if(!editText.getText().toString().matches("[1-9]")){
                    editText.setError("1 - 9 seconds");
                    editText.requestFocus();
                } else{
                    // The text is stored as typed: one digit, 1 to 9.
                    superSharedPref.setSharedPrefData(dActivity,"SlideTimeDelay", editText.getText().toString());
                    dTxtSlideSecond.setText(editText.getText().toString()+" s");
                    superDialogDismiss.dismissWithCheck(dialog);
                }
            }
        });

    }

    /**
     * Four rows each store a fixed string from "2" to "5" and set the label to match, so this
     * screen only ever writes those four values. The close button saves nothing.
     */
    public void btnChangeGridColumn(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce));
        final Dialog dialog = new Dialog(dActivity, R.style.CustomDialog);
        dialog.setContentView(R.layout.superdialog_grid_column);
        dialog.show();

        dialog.findViewById(R.id.tvInfoClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                superDialogDismiss.dismissWithCheck(dialog);
            }
        });

        dialog.findViewById(R.id.ll2Column).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                superSharedPref.setSharedPrefData(dActivity,"GridColumn", "2");
                dTxtGridColumn.setText("2 column");
                superDialogDismiss.dismissWithCheck(dialog);
            }
        });

        dialog.findViewById(R.id.ll3Column).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                superSharedPref.setSharedPrefData(dActivity,"GridColumn", "3");
                dTxtGridColumn.setText("3 column");
                superDialogDismiss.dismissWithCheck(dialog);
            }
        });

        dialog.findViewById(R.id.ll4Column).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                superSharedPref.setSharedPrefData(dActivity,"GridColumn", "4");
                dTxtGridColumn.setText("4 column");
                superDialogDismiss.dismissWithCheck(dialog);
            }
        });

        dialog.findViewById(R.id.ll5Column).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                superSharedPref.setSharedPrefData(dActivity,"GridColumn", "5");
                dTxtGridColumn.setText("5 column");
                superDialogDismiss.dismissWithCheck(dialog);
            }
        });

    }

    /**
     * Tries the market: scheme first. If no installed app handles it, ActivityNotFoundException
     * switches to the web store link for the same package name.
     */
    public void btnRateUs(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce));
        final String appPackageName = getPackageName();

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
        // NO_HISTORY keeps the store screen out of the back history. NEW_DOCUMENT with
        // MULTIPLE_TASK opens it as its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Sends plain text through the system chooser. The text embeds this app's package name in a
     * store link.
     */
    public void btnShare(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce));
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        String appPackDes = "Download this awesome Gallery Application to manage your photos video easily. It's my Favorite. \nhttps://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=en";
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
        sendIntent.putExtra(Intent.EXTRA_TEXT, appPackDes);
        startActivity(Intent.createChooser(sendIntent, "Share via"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow is treated as a back press. The item is still passed to super, and
        // its result is returned.
        if(item.getItemId()==android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cancel is wrapped so that an exception from it cannot interrupt destruction.
        try {
            adTimer.cancel();
        }catch (Exception e){}
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
