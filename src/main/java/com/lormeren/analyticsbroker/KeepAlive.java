package com.lormeren.analyticsbroker;

import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class KeepAlive {

    private KeepAliveListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            listener.onKeepAliveTimeout(getTimestampString());
            reset();
        }
    };
    private int intervalInMinutes;

    public KeepAlive(KeepAliveListener listener, int intervalInMinutes) {
        this.listener = listener;
        // A non-positive interval means the 25-minute default.
        this.intervalInMinutes = (intervalInMinutes <= 0) ? 25 : intervalInMinutes;
    }

    public int getIntervalInMinutes() {
        return intervalInMinutes;
    }

    /**
     * Each call cancels the pending timeout and schedules a new one on the main looper, which
     * restarts the countdown. Trackers reset from the main thread and from ad-event threads, so
     * the cancel and the schedule happen under one lock.
     */
    public synchronized void reset() {
        handler.removeCallbacks(timeout);
        // Example: 25 minutes gives 1,500,000 ms. The first timeout fires one full interval after
        // reset, not immediately.
        int repetitionIntervalInMilliseconds = intervalInMinutes * 60 * 1000;
        handler.postDelayed(timeout, repetitionIntervalInMilliseconds);
    }

    private String getTimestampString() {
        Date date = new Date();
        // A new formatter is created on each call because SimpleDateFormat is not thread-safe. The
        // time is formatted in UTC.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd.HH:mm:ss");
        dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormatter.format(date);
    }

    public interface KeepAliveListener {
        void onKeepAliveTimeout(String timeStamp);
    }

}
