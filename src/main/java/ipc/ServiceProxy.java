/*
 * Client side of a binder interface. Each method packs its arguments into a fresh Parcel after the
 * interface token, sends them to the remote object under its own transaction code, and unpacks the
 * reply. Every call blocks until the reply arrives and rethrows any exception the remote side
 * reported. Both Parcels are recycled in a finally block, even when transact or reading fails. The
 * remote side must read the arguments in the same order and types they are written here.
 */
package ipc;

import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import callbacks.ServiceImpl;
import marshal.ParcelWriter;

public final class ServiceProxy implements Service2 {
    /**
     * This must be set before any call, because each method transacts on it directly and a null
     * value gives a NullPointerException.
     */
    public IBinder remote;

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    public final boolean isActive() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean result;
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeLong(0);

            // Flags 0 makes this a two-way call, so transact returns only after the remote side
            // has written the reply.
            remote.transact(2, data, reply, 0);

            // This must come before the result is read, because the reply starts with an exception
            // marker and a reported error is thrown here instead of being read as data.
            reply.readException();
            // The boolean travels as an int, and any nonzero value means true.
            result = reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    public final boolean attachSession(ServiceImpl session) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean result;
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeStrongInterface(session);

            remote.transact(3, data, reply, 0);

            reply.readException();
            result = reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    public final int sendCommand(Callback callback, String command, Bundle args) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        int result;
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeStrongInterface(callback);
            data.writeString(command);
            ParcelWriter.writeTyped(data, args);

            remote.transact(8, data, reply, 0);

            reply.readException();
            result = reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    public final boolean openUri(Callback callback, Uri uri) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean result;
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeStrongInterface(callback);
            ParcelWriter.writeTyped(data, uri);

            remote.transact(7, data, reply, 0);

            reply.readException();
            result = reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    public final boolean setUriWithBundle(Callback callback, Uri uri, Bundle arguments) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean result;
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeStrongInterface(callback);
            ParcelWriter.writeTyped(data, uri);
            ParcelWriter.writeTyped(data, arguments);

            remote.transact(11, data, reply, 0);

            reply.readException();
            result = reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }
}
