package com.dorlato.common;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dorlato.sdk.utils.HexUtils;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

import android_serialport_api.SerialPort;

/**
 * One serial port. While it is open, a reading thread hands every chunk it reads to the handler as
 * a Message with what 0 and the bytes in obj.
 */
public class SerialHelper {
    private static final String TAG = "SerialHelper";
    private String sPort;
    private int iBaudRate;
    private Handler mHandler;
    private SerialPort mSerialPort;
    private OutputStream mOutputStream;
    private InputStream mInputStream;
    private ReadThread mReadThread;
    private boolean _isOpen = false;
    private boolean _isSending = false;

    public SerialHelper(String sPort, int iBaudRate, Handler handler) {
        this.sPort = sPort;
        this.iBaudRate = iBaudRate;
        this.mHandler = handler;
    }

    /**
     * A port that cannot be opened is logged and stays closed.
     */
    public void open() {
        try {
            mSerialPort = new SerialPort(new File(sPort), iBaudRate, 0);
            mOutputStream = mSerialPort.getOutputStream();
            mInputStream = mSerialPort.getInputStream();
            mReadThread = new ReadThread();
            mReadThread.setDaemon(true);
            mReadThread.start();
            _isOpen = true;
            _isSending = true;
        } catch (Exception e) {
            Log.e(TAG, "open " + sPort + " failed", e);
        }
    }

    public void close() {
        if (mReadThread != null) {
            mReadThread.interrupt();
        }
        if (mSerialPort != null) {
            mSerialPort.close();
            mSerialPort = null;
        }
        _isOpen = false;
    }

    public boolean isOpen() {
        return _isOpen;
    }

    public void send(byte[] bOutArray) {
        if (!_isOpen || !_isSending) {
            return;
        }
        try {
            mOutputStream.write(bOutArray);
        } catch (Exception e) {
            Log.e(TAG, "send " + sPort + " failed", e);
        }
    }

    /**
     * sHex is hex text with optional spaces, e.g. "FA 02 4C 20 6C FB".
     */
    public void sendHex(String sHex) {
        send(HexUtils.hexStr2ByteArr(sHex));
    }

    /**
     * Nothing more is sent until the port is opened again.
     */
    public void stopSend() {
        _isSending = false;
    }

    private class ReadThread extends Thread {
        @Override
        public void run() {
            byte[] buffer = new byte[512];
            while (!isInterrupted()) {
                try {
                    int size = mInputStream.read(buffer);
                    if (size < 0) {
                        return;
                    }
                    if (size > 0) {
                        byte[] data = new byte[size];
                        System.arraycopy(buffer, 0, data, 0, size);
                        Message msg = mHandler.obtainMessage(0, data);
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    return;
                }
            }
        }
    }
}
