/*
 * Runs a task on the main thread every interval milliseconds, using a Handler message with what 1
 * as the tick. startTime and elapsedTime record how far the current period has run, so pause
 * followed by start resumes the rest of that period rather than a full one.
 */
package cyderio;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

public class PeriodicTimer{
    private Runnable task;
    private final long interval;
    private boolean running;
    public PeriodicTimer(Runnable runnable,long interval){
        this.interval = interval;
        this.task = runnable;
    }
    private long startTime;
    private long elapsedTime;
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Drops any duplicate tick so only one stays pending.
            handler.removeMessages(1);
            if(running){
                startTime = SystemClock.elapsedRealtime();
                elapsedTime = 0;
                // The next tick is queued before the task runs, so a task that calls pause()
                // cancels it.
                handler.sendEmptyMessageDelayed(1,interval);
            }
            if (task != null) {
                task.run();
            }
        }
    };
    public void pause(){
        if(running){
            running = false;
            // Keeps the part of the period already used. For example, pausing 300 ms into a 1000
            // ms interval stores 300.
            elapsedTime = SystemClock.elapsedRealtime()-startTime;
        }
        handler.removeMessages(1);
    }
    public void reset() {
        // While paused, this only clears the saved progress, so the next start waits a full
        // interval.
        elapsedTime = 0;
        startTime = SystemClock.elapsedRealtime();
        handler.removeMessages(1);
        if(running){
            handler.sendEmptyMessageDelayed(1,interval);
        }
    }
    public void start(){
        if(!running){
            running = true;
            handler.removeMessages(1);
            // Continuing the example, 1000 - 300 = 700 ms until the next tick, and startTime is
            // moved back by 300.
            long start = interval - elapsedTime;
            // Clamped so that saved progress longer than the interval fires at once.
            start = Math.max(0,start);
            handler.sendEmptyMessageDelayed(1,start);
            startTime = SystemClock.elapsedRealtime() - elapsedTime;
        }
    }
}
