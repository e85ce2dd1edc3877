/*
 * Keeps at most one link to a scale: a ConnectThread opens the RFCOMM socket, then hands it to a
 * ConnectedThread that reads lines and writes commands. connect and stop cancel both workers
 * before anything else, and a worker that fails or ends reports through lost, which resets the
 * state only if that worker is still the current one, so a replaced thread cannot drop a newer
 * link. The thread fields, mState and ConnectThread's socket are read and written under this
 * object's lock, and the workers take the same lock before changing them.
 */
package com.dorlato;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * 软件磅蓝牙操作类: the link to a Bluetooth scale over RFCOMM (the serial-port profile).
 * Every state change goes to the handler as what 2 with arg1 = the state; every line the scale
 * sends, terminator kept, as what 1 with the bytes under "weight".
 */
public class Bluetooth_Scale {
    private static final String TAG = Bluetooth_Scale.class.getSimpleName();

    // 串口服务 (SPP) UUID
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    // 连接状态
    public static final int STATE_NONE = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;

    // 发给Handler的消息
    public static final int MESSAGE_READ = 1;
    public static final int MESSAGE_STATE_CHANGE = 2;

    private final Context mContext;
    private final Handler mHandler;
    private ConnectThread mConnectThread;
    private ConnectedThread mConnectedThread;
    /**
     * Changed only through setState, so every change also reaches the handler.
     */
    private int mState = STATE_NONE;

    public Bluetooth_Scale(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    private synchronized void setState(int state) {
        // A repeated state sends no message; for example, stop() while already STATE_NONE posts
        // nothing.
        if (mState == state) {
            return;
        }
        Log.d(TAG, "setState " + mState + " -> " + state);
        mState = state;
        mHandler.obtainMessage(MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
    }

    public synchronized int getState() {
        return mState;
    }

    // 连接秤, dropping any current link first
    public synchronized void connect(BluetoothDevice device) {
        Log.d(TAG, "connect to: " + device);
        cancelThreads();
        mConnectThread = new ConnectThread(device);
        mConnectThread.start();
        // The new thread cannot call connected or lost until this synchronized method returns, so
        // the handler always sees STATE_CONNECTING before STATE_CONNECTED or STATE_NONE for this
        // attempt.
        setState(STATE_CONNECTING);
    }

    /**
     * Called only from ConnectThread while it holds this object's lock, right after its own
     * currency check.
     */
    private synchronized void connected(BluetoothSocket socket) {
        mConnectThread = null;
        mConnectedThread = new ConnectedThread(socket);
        mConnectedThread.start();
        setState(STATE_CONNECTED);
    }

    // 断开连接
    public synchronized void stop() {
        cancelThreads();
        setState(STATE_NONE);
    }

    // 向秤发送数据; nothing is sent unless connected
    public void write(byte[] out) {
        // The reference is taken under the lock but the write runs outside it, so a slow socket
        // write does not block connect, stop or getState; if the link drops in between, the write
        // fails and is only logged.
        ConnectedThread r;
        synchronized (this) {
            if (mState != STATE_CONNECTED) {
                return;
            }
            r = mConnectedThread;
        }
        r.write(out);
    }

    /**
     * Not synchronized itself; its callers, connect and stop, hold the lock. Closing the sockets
     * makes the old threads end, and their later lost calls are ignored because the fields are
     * already cleared.
     */
    private void cancelThreads() {
        if (mConnectThread != null) {
            mConnectThread.cancel();
            mConnectThread = null;
        }
        if (mConnectedThread != null) {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }
    }

    // A failed or lost link counts only if it is still the current one.
    private synchronized void lost(Thread thread) {
        // Compared by identity: a thread cancelled by connect or stop is no longer in either
        // field, so its failure changes nothing.
        if (thread == mConnectThread || thread == mConnectedThread) {
            mConnectThread = null;
            mConnectedThread = null;
            setState(STATE_NONE);
        }
    }

    private class ConnectThread extends Thread {
        private final BluetoothDevice mDevice;
        /**
         * Set under the outer lock so cancel, called from another thread, sees the socket being
         * connected.
         */
        private BluetoothSocket mSocket;

        ConnectThread(BluetoothDevice device) {
            mDevice = device;
        }

        @Override
        public void run() {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null) {
                // 搜索会拖慢连接
                adapter.cancelDiscovery();
            }
            try {
                BluetoothSocket socket = mDevice.createRfcommSocketToServiceRecord(SPP_UUID);
                // Published before the blocking connect so that a cancel during connect() can
                // close it, which makes connect() throw and ends this thread.
                synchronized (Bluetooth_Scale.this) {
                    mSocket = socket;
                }
                socket.connect();
            } catch (IOException e) {
                Log.e(TAG, "connect failed", e);
                // Closes the half-open socket before reporting the failure.
                cancel();
                lost(this);
                return;
            }
            synchronized (Bluetooth_Scale.this) {
                // If connect or stop replaced this thread while it was connecting, it leaves
                // without touching the current link.
                if (mConnectThread != this) {
                    return;
                }
                // Called inside the same lock as the check, so no connect or stop can run between
                // the check and the handover.
                connected(mSocket);
            }
        }

        void cancel() {
            BluetoothSocket socket;
            synchronized (Bluetooth_Scale.this) {
                socket = mSocket;
            }
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    Log.e(TAG, "close failed", e);
                }
            }
        }
    }

    private class ConnectedThread extends Thread {
        private final BluetoothSocket mSocket;
        private InputStream mIn;
        private OutputStream mOut;

        ConnectedThread(BluetoothSocket socket) {
            mSocket = socket;
            // If the streams cannot be had, the error is only logged and the fields stay null.
            try {
                mIn = socket.getInputStream();
                mOut = socket.getOutputStream();
            } catch (IOException e) {
                Log.e(TAG, "streams not available", e);
            }
        }

        @Override
        public void run() {
            // Kept across reads, because one line from the scale can arrive split over several
            // reads.
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            try {
                while (true) {
                    int count = mIn.read(buffer);
                    // A negative count is end of stream: the scale closed the link.
                    if (count < 0) {
                        break;
                    }
                    for (int i = 0; i < count; i++) {
                        byte b = buffer[i];
                        if (b == '\r' || b == '\n') {
                            // A line ends at CR or LF; the LF of a CR LF pair leaves an empty line,
                            // which is not sent.
                            if (line.size() > 0) {
                                // The terminator is kept in the message; for example, the bytes
                                // "12.5\r\n" send one message holding "12.5\r", and the '\n' meets
                                // an empty line and is dropped.
                                line.write(b);
                                Message msg = mHandler.obtainMessage(MESSAGE_READ);
                                Bundle bundle = new Bundle();
                                bundle.putByteArray("weight", line.toByteArray());
                                msg.setData(bundle);
                                msg.sendToTarget();
                                line.reset();
                            }
                        } else {
                            line.write(b);
                        }
                    }
                }
            } catch (IOException e) {
                Log.e(TAG, "connection lost", e);
            }
            // Reached on end of stream and on any read error, including the one caused by cancel
            // closing the socket; lost ignores it when this thread has already been replaced.
            lost(this);
        }

        void write(byte[] out) {
            try {
                mOut.write(out);
                mOut.flush();
            } catch (IOException e) {
                Log.e(TAG, "write failed", e);
            }
        }

        /**
         * Closing the socket unblocks the pending read in run with an IOException, which ends the
         * thread.
         */
        void cancel() {
            try {
                mSocket.close();
            } catch (IOException e) {
                Log.e(TAG, "close failed", e);
            }
        }
    }
}
