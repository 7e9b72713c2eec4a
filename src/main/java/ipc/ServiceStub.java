/*
 * Receiving side of the Callback binder interface. onTransact checks the interface token and reads
 * each call's arguments in a fixed order per transaction code. It then hands the work to the
 * ServiceImpl that this object must be, since every handled code but the descriptor query casts
 * this to it. Most codes post a task to that service's handler, so the work runs on the handler's
 * thread rather than the binder thread. When the service's provider is null, the call is read and
 * then dropped, and only code 7 answers with data.
 */
package ipc;

import parcels.ParcelHelper;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import tasks.IntBundleTask;
import callbacks.BundleTask;
import callbacks.FiveIntBundleTask;
import callbacks.IntIntBundleTask;
import callbacks.ServiceImpl;
import callbacks.SessionUriTask;
import callbacks.StringBundleTask;

public abstract class ServiceStub extends Binder implements Callback {
    @Override
    public final IBinder asBinder() {
        // The stub is its own binder, so no separate binder object exists.
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Only codes in this call range have their interface token checked, and a mismatched token
        // throws. The descriptor query below falls outside the range and is answered without a
        // check.
        if (code >= 1 && code <= 16777215) {
            data.enforceInterface(Callback.DESCRIPTOR);
        }
        switch (code) {
            case 1598968902: {
                reply.writeString(Callback.DESCRIPTOR);
                return true;
            }
            case 2: {
                int level = data.readInt();
                Bundle batteryState = (Bundle) ParcelHelper.read(data, Bundle.CREATOR);

                // The cast throws ClassCastException if this stub is not a ServiceImpl.
                ServiceImpl service = (ServiceImpl) this;
                if (service.provider != null)
                    service.handler.post(new IntBundleTask(service, level, batteryState, 3));
                return true;
            }
            case 3: {
                String skipCommand = data.readString();
                Bundle batteryState = (Bundle) ParcelHelper.read(data, Bundle.CREATOR);

                ServiceImpl service = (ServiceImpl) this;
                if (service.provider != null)
                    service.handler.post(new StringBundleTask(service, skipCommand, batteryState, 0));
                return true;
            }
            case 4: {
                // BundleTask is shared by codes 4, 9, 11 and 12, which pass 1, 2, 3 and 0 as its
                // last argument. StringBundleTask likewise gets 0 for code 3 and 1 for code 5.
                Bundle command = (Bundle) ParcelHelper.read(data, Bundle.CREATOR);

                ServiceImpl service = (ServiceImpl) this;
                if (service.provider != null)
                    service.handler.post(new BundleTask(service, command, 1));

                // Among the posting codes, only 4 and 5 write a no-exception marker, while the
                // others leave the reply empty.
                reply.writeNoException();
                return true;
            }
            case 5: {
                String argument = data.readString();
                Bundle session = (Bundle) ParcelHelper.read(data, Bundle.CREATOR);

                ServiceImpl service = (ServiceImpl) this;
                if (service.provider != null)
                    service.handler.post(new StringBundleTask(service, argument, session, 1));

                reply.writeNoException();
                return true;
            }
            case 6: {
                int level = data.readInt();
                Uri state = (Uri) ParcelHelper.read(data, Uri.CREATOR);
                boolean percent = data.readInt() != 0;
                // Arguments must be read in the exact order the sender wrote them: an int, a Uri,
                // a boolean sent as an int, then a Bundle.
                Bundle cached = (Bundle) ParcelHelper.read(data, Bundle.CREATOR);

                ServiceImpl service = (ServiceImpl) this;
                if (service.provider != null)
                    service.handler.post(new SessionUriTask(service, level, state, percent, cached));
                return true;
            }
            case 7: {
                String uriString = data.readString();
                Bundle extras = (Bundle) ParcelHelper.read(data, Bundle.CREATOR);

                ServiceImpl service = (ServiceImpl) this;
                // Unlike the other codes, this one calls the provider on the binder thread,
                // because its result must go into the reply before returning.
                Bundle snapshot = service.provider == null ? null : service.provider.b();

                reply.writeNoException();
                // A nullable Bundle is sent as an int marker, followed by the data. The marker is
                // 1 before a present Bundle, and 0 alone when the provider is missing or returned
                // null.
                if (snapshot != null) {
                    reply.writeInt(1);
                    snapshot.writeToParcel(reply, 1);
                } else
                    reply.writeInt(0);

                return true;
            }
            case 8: {
                int previous = data.readInt();
                int airplane = data.readInt();
                Bundle bluetooth = (Bundle) ParcelHelper.read(data, Bundle.CREATOR);

                ServiceImpl service = (ServiceImpl) this;
                if (service.provider != null)
                    service.handler.post(new IntIntBundleTask(service, previous, airplane, bluetooth));
                return true;
            }
            case 9: {
                Bundle power = (Bundle) ParcelHelper.read(data, Bundle.CREATOR);

                ServiceImpl service = (ServiceImpl) this;
                if (service.provider != null)
                    service.handler.post(new BundleTask(service, power, 2));
                return true;
            }
            case 10: {
                int restartCount = data.readInt();
                int maxRestarts = data.readInt();
                int restartSession = data.readInt();
                int batteryLevel = data.readInt();
                int low = data.readInt();
                Bundle full = (Bundle) ParcelHelper.read(data, Bundle.CREATOR);

                ServiceImpl service = (ServiceImpl) this;
                if (service.provider != null)
                    service.handler.post(new FiveIntBundleTask(service, restartCount, maxRestarts, restartSession, batteryLevel, low, full));
                return true;
            }
            case 11: {
                Bundle charged = (Bundle) ParcelHelper.read(data, Bundle.CREATOR);

                ServiceImpl service = (ServiceImpl) this;
                if (service.provider != null)
                    service.handler.post(new BundleTask(service, charged, 3));
                return true;
            }
            case 12: {
                Bundle mode = (Bundle) ParcelHelper.read(data, Bundle.CREATOR);

                ServiceImpl service = (ServiceImpl) this;
                if (service.provider != null)
                    service.handler.post(new BundleTask(service, mode, 0));
                return true;
            }
            default: {
                // Any other code goes to Binder's own handling.
                return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
