/*
 * Binder callback contract through which the speech service reports each utterance's life back to
 * the client: synthesis start, chunks of synthesized audio bytes, synthesis end, playback start,
 * playback progress, playback end and errors. The client subclasses Stub and passes it to
 * ISpeakInterface.init. On the service side the listener becomes a Proxy that packs each callback
 * into a Parcel, and the client's Stub.onTransact unpacks it and invokes the matching method.
 * Every call is a blocking two-way transaction, so a slow callback holds up the service thread
 * that raised it. Only the audio-data callback returns data: its byte array comes back in the
 * reply and is copied into the sender's array.
 */
package com.gallevan.speech;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISpeechListener extends IInterface {
    /**
     * 开始语音合成
     *
     * @param utteranceId 语音id,见 {@link ISpeakInterface#speak(String, String)}
     */
    void onSynthesizeStart(String utteranceId) throws RemoteException;

    /**
     * 语音合成的数据回调
     *
     * @param utteranceId               语音id,见 {@link ISpeakInterface#speak(String, String)}
     * @param data                      语音数据
     */
    void onSynthesizeDataArrived(String utteranceId, byte[] data, int sonUtteranceId) throws RemoteException;

    /**
     * 语音合成完毕
     *
     * @param utteranceId 语音id,见 {@link ISpeakInterface#speak(String, String)}
     */
    void onSynthesizeFinish(String utteranceId) throws RemoteException;

    /**
     * 开始播放语音
     *
     * @param utteranceId 语音id,见 {@link ISpeakInterface#speak(String, String)}
     */
    void onSpeechStart(String utteranceId) throws RemoteException;

    /**
     * 播放语音的进度监听
     *
     * @param utteranceId 语音id,见 {@link ISpeakInterface#speak(String, String)}
     * @param progress    播放的进度位置
     */
    void onSpeechProgressChanged(String utteranceId, int progress) throws RemoteException;

    /**
     * 语音播放完成
     *
     * @param utteranceId 语音id,见 {@link ISpeakInterface#speak(String, String)} :
     */
    void onSpeechFinish(String utteranceId) throws RemoteException;

    /**
     * 语音播放出错
     *
     * @param utteranceId 语音播放的utteranceId
     * @param errorCode   错误码
     */
    void onError(String utteranceId, String error, int errorCode) throws RemoteException;

    public static abstract class Stub extends Binder implements ISpeechListener {
        /**
         * Every Proxy call writes this as the interface token, and each case in onTransact checks
         * it with enforceInterface. A mismatch throws instead of dispatching.
         */
        private static final String DESCRIPTOR = "com.gallevan.speech.ISpeechListener";
        /**
         * Codes FIRST_CALL_TRANSACTION to FIRST_CALL_TRANSACTION + 6 must match between sender and
         * receiver. Renumbering or reordering them makes the Stub dispatch to the wrong callback.
         */
        static final int TRANSACTION_onSynthesizeStart = FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onSynthesizeDataArrived = FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onSynthesizeFinish = FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onSpeechStart = FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onSpeechProgressChanged = FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onSpeechFinish = FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_onError = FIRST_CALL_TRANSACTION + 6;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * When the binder lives in this process, the listener itself comes back and callbacks
         * become direct Java calls; otherwise a new Proxy wraps it. A null binder yields null.
         */
        public static ISpeechListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return iin != null && iin instanceof ISpeechListener ? (ISpeechListener) iin : new Proxy(obj);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Client-side dispatcher. Each case checks the token, reads the arguments in the order the
         * Proxy wrote them, invokes the callback and then writes the no-exception header. Codes it
         * does not know go to Binder's default handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onSynthesizeStart:
                    data.enforceInterface(DESCRIPTOR);
                    this.onSynthesizeStart(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onSynthesizeDataArrived:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads must follow the Proxy's write order exactly: string, then byte array,
                    // then int.
                    String utteranceId = data.readString();
                    byte[] buffer = data.createByteArray();
                    // Java evaluates arguments left to right, so readInt runs after
                    // createByteArray, which keeps the int read after the array as it was written.
                    this.onSynthesizeDataArrived(utteranceId, buffer,data.readInt());
                    reply.writeNoException();
                    // The buffer is sent back after the header, including any changes the callback
                    // made, and the Proxy copies it into the sender's array. For example, a
                    // 640-byte chunk comes back as 640 bytes.
                    reply.writeByteArray(buffer);
                    return true;
                case TRANSACTION_onSynthesizeFinish:
                    data.enforceInterface(DESCRIPTOR);
                    this.onSynthesizeFinish(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onSpeechStart:
                    data.enforceInterface(DESCRIPTOR);
                    this.onSpeechStart(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onSpeechProgressChanged:
                    data.enforceInterface(DESCRIPTOR);
                    // The progress int follows the id, matching the write order in
                    // Proxy.onSpeechProgressChanged.
                    this.onSpeechProgressChanged(data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onSpeechFinish:
                    data.enforceInterface(DESCRIPTOR);
                    this.onSpeechFinish(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onError:
                    data.enforceInterface(DESCRIPTOR);
                    // Id, error text, then error code; because both strings have the same type,
                    // swapping the write order on either side would silently swap the id and the
                    // message.
                    this.onError(data.readString(), data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Sets the process-wide fallback only once; it returns false when one is already installed
         * or impl is null.
         */
        public static boolean setDefaultImpl(ISpeechListener impl) {
            if (Stub.Proxy.sDefaultImpl == null && impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static ISpeechListener getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }


        private static class Proxy implements ISpeechListener {
            private IBinder mRemote;
            /**
             * Shared by all proxies of this interface and used only when transact returns false.
             */
            public static ISpeechListener sDefaultImpl;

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
            public void onSynthesizeStart(String utteranceId) throws RemoteException {
                // Parcels are pooled and recycled in finally whether the transaction succeeds or
                // throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(utteranceId);
                    // Flags 0 block until the client's callback returns; if it reports no handler
                    // and a fallback exists, the fallback receives the call locally instead.
                    boolean _status = this.mRemote.transact(TRANSACTION_onSynthesizeStart, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onSynthesizeStart(utteranceId);
                        return;
                    }
                    // Rethrows here an exception that the client side recorded in the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onSynthesizeDataArrived(String utteranceId, byte[] buffer, int sonUtteranceId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(utteranceId);
                    // The array's length travels with its bytes, so the receiver's createByteArray
                    // rebuilds an array of the same size.
                    _data.writeByteArray(buffer);
                    _data.writeInt(sonUtteranceId);
                    boolean _status = this.mRemote.transact(TRANSACTION_onSynthesizeDataArrived, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onSynthesizeDataArrived(utteranceId, buffer, sonUtteranceId);
                        return;
                    }
                    _reply.readException();
                    // readByteArray copies the returned bytes into buffer in place, so the caller
                    // sees any changes the callback made; it expects the returned array to match
                    // buffer's length. It must come after readException, because the Stub writes
                    // the header before the array.
                    _reply.readByteArray(buffer);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onSynthesizeFinish(String utteranceId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(utteranceId);
                    // Same blocking transaction as the other callbacks, carrying only the
                    // utterance id.
                    boolean _status = this.mRemote.transact(TRANSACTION_onSynthesizeFinish, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onSynthesizeFinish(utteranceId);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onSpeechStart(String utteranceId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(utteranceId);
                    // If the client does not handle this code, the fallback set with
                    // setDefaultImpl, when present, receives the call locally.
                    boolean _status = this.mRemote.transact(TRANSACTION_onSpeechStart, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onSpeechStart(utteranceId);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onSpeechProgressChanged(String utteranceId, int progress) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(utteranceId);
                    // The int follows the id, which is the order onTransact reads them in.
                    _data.writeInt(progress);
                    boolean _status = this.mRemote.transact(TRANSACTION_onSpeechProgressChanged, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onSpeechProgressChanged(utteranceId, progress);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onSpeechFinish(String utteranceId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(utteranceId);
                    boolean _status = this.mRemote.transact(TRANSACTION_onSpeechFinish, _data, _reply, 0);

                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onSpeechFinish(utteranceId);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onError(String utteranceId, String error, int errorCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(utteranceId);
                    // The error text goes between the id and the code, in the same order
                    // onTransact reads them.
                    _data.writeString(error);
                    _data.writeInt(errorCode);
                    // As with the other callbacks, a false result with a fallback installed sends
                    // the call to that fallback locally instead of reading a reply.
                    boolean _status = this.mRemote.transact(TRANSACTION_onError, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onError(utteranceId, error,errorCode);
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
     * No-op listener, usable as the setDefaultImpl fallback so that unhandled calls are dropped.
     * Its asBinder returns null, so Proxy.init would send it as a null listener.
     */
    class Default implements ISpeechListener {

        @Override
        public void onSynthesizeStart(String utteranceId) throws RemoteException {

        }

        @Override
        public void onSynthesizeDataArrived(String utteranceId, byte[] buffer, int sonUtteranceId) throws RemoteException {
        }

        @Override
        public void onSynthesizeFinish(String utteranceId) throws RemoteException {
        }

        @Override
        public void onSpeechStart(String utteranceId) throws RemoteException {
        }

        @Override
        public void onSpeechProgressChanged(String utteranceId, int progress) throws RemoteException {
        }

        @Override
        public void onSpeechFinish(String utteranceId) throws RemoteException {
        }

        @Override
        public void onError(String utteranceId, String error, int errorCode) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
