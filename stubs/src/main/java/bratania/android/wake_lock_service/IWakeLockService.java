package bratania.android.wake_lock_service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the unserved wake-lock-service library's binder interface, as {@link WakeLockService}
 * gives it from onBind(); in-process only.
 */
public interface IWakeLockService extends IInterface {

    /**
     * The listener is told the current state at once, then every change and message.
     */
    void registerEventListener(IWakeLockServiceEventListener listener) throws RemoteException;

    /**
     * In-process binder base for the service side.
     */
    abstract class Stub extends Binder implements IWakeLockService {
        private static final String DESCRIPTOR = "bratania.android.wake_lock_service.IWakeLockService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The service's own object when it runs in this process, else null.
         */
        public static IWakeLockService asInterface(IBinder binder) {
            return binder == null ? null : (IWakeLockService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
