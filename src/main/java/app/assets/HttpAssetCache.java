/*
 * Fetches an HTTP response from a remote cache service. b() flattens the request headers into
 * parallel arrays, connects a d7 client on the shared worker thread, and waits on a future with a
 * flag-driven timeout for a ParcelFileDescriptor. It then reads a length-prefixed parcel from that
 * descriptor and turns the unparcelled Ua into an a4. What the two fields hold depends on the
 * constructor: getLogger() casts key to String and so needs the Class constructor, while b() casts
 * key to Context and so needs the Context constructor, and it replaces whatever logger held with
 * the client.
 */
package app.assets;

import android.content.Context;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.SystemClock;

import com.google.android.gms.internal.ads.Cp;
import com.google.android.gms.internal.ads.E8;
import com.google.android.gms.internal.ads.I8;
import com.google.android.gms.internal.ads.Ml;
import com.google.android.gms.internal.ads.OA;
import com.google.android.gms.internal.ads.Ta;
import com.google.android.gms.internal.ads.Ua;
import com.google.android.gms.internal.ads.X3;
import com.google.android.gms.internal.ads.Xa;
import com.google.android.gms.internal.ads.a4;
import com.google.android.gms.internal.ads.b4;
import com.google.android.gms.internal.ads.d7;
import com.google.android.gms.internal.ads.e4;
import com.google.android.gms.internal.ads.fp;
import com.google.android.gms.internal.ads.hf;
import com.google.android.gms.internal.ads.if_;
import com.google.android.gms.internal.ads.jf;
import com.google.android.gms.internal.ads.wv;
import com.google.android.gms.internal.ads.yg;
import com.google.android.gms.internal.play_billing.C0_2;

import debuglog.DebugLog;

import flags.AdsFlags;

import future.ObservableFuture;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import logging.ClientLog;

import services.AdsServices;

public final class HttpAssetCache implements X3 {
    // Holds either the lazily created Logger or the remote cache client.
    public volatile Object logger;
    /**
     * Holds a CopyOnWriteArraySet, a class name or a Context depending on the constructor; each
     * method casts it to the one type it needs.
     */
    public final Object key;

    public HttpAssetCache() {
        this.key = new CopyOnWriteArraySet<>();
        this.logger = null;
    }

    public HttpAssetCache(Class<?> klass) {
        this.key = klass.getName();
        this.logger = null;
    }

    public HttpAssetCache(Context context) {
        this.key = context;
        this.logger = null;
    }

    /**
     * Double-checked locking: the first unlocked read keeps the common path lock-free, and the
     * second read inside the lock stops two threads from each creating and storing a Logger; the
     * volatile field publishes the stored reference.
     */
    public Logger getLogger() {
        Logger logger2 = (Logger) this.logger;
        if (logger2 == null) {
            synchronized (this) {
                logger2 = (Logger) this.logger;
                if (logger2 == null) {
                    logger2 = Logger.getLogger((String) this.key);
                    this.logger = logger2;
                }
            }
        }
        return logger2;
    }

    @Override
    public a4 b(b4 request) {
        try {
            Map map = request.c();
            int size = map.size();
            String[] keys = new String[size];
            String[] values = new String[size];
            int index = 0;
            // keys[i] and values[i] always come from the same entry, so a map of 3 headers fills
            // indexes 0 to 2 of both arrays.
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                keys[index] = (String) entry.getKey();
                values[index] = (String) entry.getValue();
                index++;
            }
            Ta ta = new Ta(request.o, keys, values);
            AdsServices adsUtil = AdsServices.instance;
            adsUtil.clock.getClass();
            long start = SystemClock.elapsedRealtime();
            ParcelFileDescriptor descriptor;
            try {
                jf deferred = new jf();
                Ml ml = new Ml(this, deferred, 10);
                Xa xa = new Xa(deferred, 0);
                // A new client is built and stored in logger on every call; ml and xa both wrap
                // the same deferred that the future chain below is built on.
                this.logger = new d7((Context) this.key, adsUtil.workerThread.getLooper(), ml, xa, 1);
                ((d7) this.logger).i();
                fp fp1 = new fp(ta);
                hf executor = if_.a;
                OA oa = wv.O2(deferred, fp1, executor);
                E8 timeoutFlag = I8.X3;
                // The Integer stored for flag I8.X3 is passed with TimeUnit.MILLISECONDS, so a
                // stored 5000 means 5000 ms.
                ObservableFuture future = wv.P2(oa, ((Integer) AdsFlags.instance.store.get(timeoutFlag)).intValue(),
                        TimeUnit.MILLISECONDS, if_.d);
                future.addListener(new yg(13, this), executor);
                descriptor = (ParcelFileDescriptor) future.get();
            } catch (InterruptedException | ExecutionException e) {
                AdsServices.instance.clock.getClass();
                DebugLog.log("Http assets remote cache took " + (SystemClock.elapsedRealtime() - start) + "ms");
                return null;
            } catch (Throwable e) {
                AdsServices.instance.clock.getClass();
                DebugLog.log("Http assets remote cache took " + (SystemClock.elapsedRealtime() - start) + "ms");
                throw e;
            }
            adsUtil.clock.getClass();
            DebugLog.log("Http assets remote cache took " + (SystemClock.elapsedRealtime() - start) + "ms");
            Parcelable.Creator<Ua> creator = Ua.CREATOR;
            Ua ua = null;
            if (descriptor == null) {
                ClientLog.warn("File descriptor is empty, returning null.");
            } else {
                // The data is a 4-byte big-endian length followed by that many parcel bytes: for a
                // length of 200, readInt takes 4 bytes and readFully needs exactly 200 more or
                // throws EOFException, which leaves the array null.
                DataInputStream dataInputStream = new DataInputStream(new ParcelFileDescriptor.AutoCloseInputStream(descriptor));
                int length = 0;
                byte[] byArray = null;
                try {
                    length = dataInputStream.readInt();
                    byArray = new byte[length];
                    dataInputStream.readFully(byArray, 0, length);
                } catch (IOException iOException) {
                    Cp log = ClientLog.delegate;
                    byArray = null;
                } finally {
                    C0_2.j(dataInputStream);
                }
                if (byArray != null) {
                    Parcel parcel = Parcel.obtain();
                    try {
                        parcel.unmarshall(byArray, 0, length);
                        // unmarshall leaves the position at the end of the data, so it is reset to
                        // 0 before reading; recycle in finally runs even if reading throws.
                        parcel.setDataPosition(0);
                        ua = creator.createFromParcel(parcel);
                    } finally {
                        parcel.recycle();
                    }
                }
            }
            if (ua == null) {
                return null;
            }
            // A set m is reported by throwing e4 with n instead of returning null, so callers can
            // tell it apart from a miss.
            if (ua.m) {
                throw new e4(ua.n);
            }
            // q and r become the header names and values pairwise; unequal lengths count as a
            // miss, and a repeated name keeps the value with the later index.
            if (ua.q.length != ua.r.length) {
                return null;
            }
            HashMap headers = new HashMap<>();
            int n = 0;
            while (n < ua.q.length) {
                headers.put(ua.q[n], ua.r[n]);
                ++n;
            }
            return new a4(ua.o, ua.p, headers, a4.a(headers), ua.s);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without having to declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so no throws clause is needed, and
        // the cast is erased at run time, so the original throwable, e4 included, leaves b() as
        // is; the method never returns.
        throw (T) thrown;
    }

}
