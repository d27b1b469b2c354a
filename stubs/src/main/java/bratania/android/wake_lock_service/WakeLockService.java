package bratania.android.wake_lock_service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.os.PowerManager;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the unserved wake-lock-service library's base service: runs the tasks given to
 * {@link #executeCommand(Runnable)} one at a time on a worker thread under a partial wake lock,
 * and tells bound listeners its state (-1 when idle, 0 while a task runs) and the tasks' messages,
 * on the main thread. It stops itself when the last task ends.
 */
public class WakeLockService extends Service {

    private static final String CLASSNAME = WakeLockService.class.getName();

    /**
     * Optional {@link PendingIntent}s that {@link #sendPostPendingIntents(Intent)} sends.
     */
    public static final String EXTRA_POST_PENDING_INTENTS = CLASSNAME + ".POST_PENDING_INTENTS";

    public static final int STATE_IDLE = -1;
    public static final int STATE_RUNNING = 0;

    /**
     * Builder of intents for a {@link WakeLockService} subclass.
     */
    public static class IntentBuilder {
        private final Intent mIntent;

        public IntentBuilder(Context context, Class<? extends WakeLockService> serviceClass, String action, Uri data) {
            mIntent = new Intent(action, data, context, serviceClass);
        }

        public Intent build() {
            return new Intent(mIntent);
        }
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    // The fields below are touched on the main thread only.
    private final List<IWakeLockServiceEventListener> mListeners = new ArrayList<>();
    private int mState = STATE_IDLE;
    private final List<Task> mTasks = new ArrayList<>();
    private PowerManager.WakeLock mWakeLock;

    /**
     * A task, run on the worker thread.
     */
    private final class Task implements Runnable {
        private final Runnable mCommand;
        private volatile boolean mCancelled;
        private volatile Thread mThread;

        Task(Runnable command) {
            mCommand = command;
        }

        void cancel() {
            mCancelled = true;
            Thread thread = mThread;
            if (thread != null) thread.interrupt();
        }

        @Override
        public void run() {
            mWakeLock.acquire();
            setState(STATE_RUNNING);
            mThread = Thread.currentThread();
            if (mCancelled) mThread.interrupt();
            try {
                mCommand.run();
            } catch (Throwable t) {
                Log.e(CLASSNAME, t.getMessage(), t);
            } finally {
                mThread = null;
                // A cancel that came too late must not reach the next task.
                Thread.interrupted();
                mWakeLock.release();
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mTasks.remove(Task.this);
                        if (mTasks.isEmpty()) {
                            setState(STATE_IDLE);
                            stopSelf();
                        }
                    }
                });
            }
        }
    }

    private final IWakeLockService.Stub mBinder = new IWakeLockService.Stub() {
        @Override
        public void registerEventListener(final IWakeLockServiceEventListener listener) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListeners.add(listener);
                    try {
                        listener.onStateChanged(mState);
                    } catch (RemoteException e) {
                        mListeners.remove(listener);
                    }
                }
            });
        }
    };

    public Context getContext() {
        return this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mWakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, CLASSNAME);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (mTasks.isEmpty()) stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        mListeners.clear();
        return false;
    }

    @Override
    public void onDestroy() {
        mExecutor.shutdownNow();
        if (mWakeLock.isHeld()) mWakeLock.release();
        super.onDestroy();
    }

    /**
     * Queues a task; call on the main thread, as from onStartCommand(). The task reaches the worker
     * in the main thread's next turn, so that a cancel that comes in this turn reaches it too.
     */
    protected void executeCommand(Runnable command) {
        final Task task = new Task(command);
        mTasks.add(task);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mExecutor.execute(task);
            }
        });
    }

    /**
     * Cancels the task that runs and those that wait: each runs with its thread interrupted, and
     * checks that flag.
     */
    protected void cancelCurrentTask() {
        for (Task task : mTasks) task.cancel();
    }

    /**
     * Sends a message to every listener, on the main thread.
     */
    protected void sendMessage(final Message msg) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (IWakeLockServiceEventListener listener : new ArrayList<>(mListeners)) {
                    try {
                        listener.onMessage(Message.obtain(msg));
                    } catch (RemoteException e) {
                        mListeners.remove(listener);
                    }
                }
            }
        });
    }

    /**
     * Sends the pending intents that {@code intent} carries in {@link #EXTRA_POST_PENDING_INTENTS}.
     */
    protected void sendPostPendingIntents(Intent intent) {
        Parcelable[] pendingIntents = intent.getParcelableArrayExtra(EXTRA_POST_PENDING_INTENTS);
        if (pendingIntents == null) return;
        for (Parcelable p : pendingIntents) {
            try {
                ((PendingIntent) p).send();
            } catch (PendingIntent.CanceledException e) {
                Log.e(CLASSNAME, e.getMessage(), e);
            }
        }
    }

    private void setState(final int state) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mState == state) return;
                mState = state;
                for (IWakeLockServiceEventListener listener : new ArrayList<>(mListeners)) {
                    try {
                        listener.onStateChanged(state);
                    } catch (RemoteException e) {
                        mListeners.remove(listener);
                    }
                }
            }
        });
    }
}
