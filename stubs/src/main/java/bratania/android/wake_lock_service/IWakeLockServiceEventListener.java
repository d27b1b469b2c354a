package bratania.android.wake_lock_service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Message;
import android.os.RemoteException;

/**
 * Stand-in for the unserved wake-lock-service library's event listener interface: told of a
 * {@link WakeLockService}'s state (-1 when idle) and of the messages that its tasks send. The
 * service calls it in the same process, on the main thread.
 */
public interface IWakeLockServiceEventListener extends IInterface {

    void onStateChanged(int newState) throws RemoteException;

    void onMessage(Message msg) throws RemoteException;

    /**
     * In-process binder base for listeners.
     */
    abstract class Stub extends Binder implements IWakeLockServiceEventListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
