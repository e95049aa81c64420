/*
 * Calls a listener repeatedly at a fixed interval in minutes, passing a UTC timestamp string.
 * Nothing is scheduled until reset() is called. Each reset cancels the old Timer and starts
 * counting a full interval again.
 */
package com.lormeren.analyticsbroker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class KeepAlive {

    private KeepAliveListener listener;
    private Timer timer;
    private int intervalInMinutes;

    public KeepAlive(KeepAliveListener listener, int intervalInMinutes) {
        this.listener = listener;
        // Zero or a negative value becomes 25 minutes.
        this.intervalInMinutes = (intervalInMinutes <= 0) ? 25 : intervalInMinutes;
    }

    public int getIntervalInMinutes() {
        return intervalInMinutes;
    }

    public void reset() {
        if (this.timer != null) {
            this.timer.cancel();
        }
        this.timer = new Timer();
        // For example, 25 minutes gives 25 × 60 × 1000 = 1,500,000 ms, which is used both as the
        // first delay and as the period.
        int repetitionIntervalInMilliseconds = intervalInMinutes * 60 * 1000;
        this.timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own background thread, not the caller's.
                listener.onKeepAliveTimeout(getTimestampString());
            }
        }, repetitionIntervalInMilliseconds, repetitionIntervalInMilliseconds);
    }

    private String getTimestampString() {
        Date date = new Date();
        // The output is the date, a dot, then the time to the second, in UTC.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd.HH:mm:ss");
        dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormatter.format(date);
    }

    public interface KeepAliveListener {
        void onKeepAliveTimeout(String timeStamp);
    }

}
