/*
 * Binder contract through which a client gives the speech service a callback listener and then
 * asks it to speak text with a named voice. Stub.asInterface turns an IBinder into this interface.
 * It yields the local Stub object when caller and service share a process, and a Proxy otherwise.
 * Proxy writes the interface token and the arguments into a Parcel and transacts. On the service
 * side, Stub.onTransact checks the token, reads the arguments in the same order and calls the
 * service's own implementation. The listener passed to init crosses as a binder and arrives as an
 * ISpeechListener proxy.
 */
package com.gallevan.speech;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISpeakInterface extends IInterface {
    /**
     * 初始化
     *
     * @param listener 监听回调
     */
    void init(ISpeechListener listener) throws RemoteException;

    /**
     * 播报文本
     */
    void speak(String text, String voiceName) throws RemoteException;

    public static abstract class Stub extends Binder implements ISpeakInterface {
        /**
         * enforceInterface compares this descriptor with the token the Proxy writes.
         */
        private static final String DESCRIPTOR = "com.gallevan.speech.ISpeakInterface";
        /**
         * Codes start at FIRST_CALL_TRANSACTION and must agree on both sides of the binder.
         * Renumbering them breaks peers built with the old values.
         */
        static final int TRANSACTION_init = FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_speak = FIRST_CALL_TRANSACTION + 1;

        /**
         * attachInterface registers this object under DESCRIPTOR, which is what lets
         * queryLocalInterface in asInterface find it within the same process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. For a binder in this process, the Stub itself comes back
         * and calls skip parcelling; otherwise a new Proxy is made on each call.
         */
        public static ISpeakInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return iin != null && iin instanceof ISpeakInterface ? (ISpeakInterface) iin : new Proxy(obj);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Runs on the service side for each incoming call; returning true marks the code as
         * handled. Unknown codes go to Binder's default handling, and a false result there is what
         * makes a Proxy try the default implementation.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_init:
                    data.enforceInterface(DESCRIPTOR);
                    // The binder is wrapped by ISpeechListener.Stub.asInterface, so a null
                    // listener sent by the Proxy arrives here as null.
                    this.init(ISpeechListener.Stub.asInterface(data.readStrongBinder()));
                    // The Proxy calls readException on the reply first, so this header must be
                    // written before anything else goes into the reply.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_speak:
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in the order the Proxy writes them: text first, then the
                    // voice name.
                    this.speak(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Installs a process-wide fallback only once: it returns false when one is already set or
         * impl is null, so a later call cannot replace the first.
         */
        public static boolean setDefaultImpl(ISpeakInterface impl) {
            if (Stub.Proxy.sDefaultImpl == null && impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static ISpeakInterface getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

        private static class Proxy implements ISpeakInterface {
            private IBinder mRemote;
            /**
             * Shared by every Proxy of this interface and consulted only when transact reports
             * that the code was not handled.
             */
            public static ISpeakInterface sDefaultImpl;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void init(ISpeechListener listener) throws RemoteException {
                // Both parcels come from a pool and go back to it in the finally block, on success
                // and on exception alike.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // Flags 0 make this a blocking two-way call that waits for the service's
                    // reply.
                    boolean _status = this.mRemote.transact(TRANSACTION_init, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().init(listener);
                        return;
                    }

                    // Rethrows on this side an exception that the service recorded in the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void speak(String text, String voiceName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(text);
                    _data.writeString(voiceName);
                    boolean _status = this.mRemote.transact(TRANSACTION_speak, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().speak(text, voiceName);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * No-op implementation that can serve as the setDefaultImpl fallback; its asBinder returns
     * null.
     */
    class Default implements ISpeakInterface {

        @Override
        public void init(ISpeechListener listener) throws RemoteException {

        }

        @Override
        public void speak(String text, String voiceName) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
