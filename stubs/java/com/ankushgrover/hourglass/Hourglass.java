// Stand-in for the Hourglass countdown library (no registry serves it): a real countdown of
// totalTime ms that calls onTimerTick(remaining) every interval ms and onTimerFinish() at the end.
package com.ankushgrover.hourglass;

import android.os.CountDownTimer;

public abstract class Hourglass {
    private final long dTotalTime;
    private final long dInterval;
    private CountDownTimer dTimer;

    public Hourglass(long totalTime, long interval) {
        dTotalTime = totalTime;
        dInterval = interval;
    }

    public abstract void onTimerTick(long timeRemaining);

    public abstract void onTimerFinish();

    public void startTimer() {
        if (dTimer != null) dTimer.cancel();
        dTimer = new CountDownTimer(dTotalTime, dInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                onTimerTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                onTimerFinish();
            }
        }.start();
    }
}
