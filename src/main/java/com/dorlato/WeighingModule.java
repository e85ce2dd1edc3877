/*
 * Exposes a native module named "WeighingModule" to JavaScript. openNativeVC turns a JS map into a
 * JSON string and starts WeighingActivity with it under "Data". sendBroadcast registers a receiver
 * for the scan-value broadcast. Each scan's bytes become a String that is passed through a
 * main-looper Handler and emitted to JS as an "rfid" event with a "result" field. The receiver is
 * registered at most once per module instance, and events only reach JS after sendBroadcast has
 * been called.
 */
package com.dorlato;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.HashMap;

public class WeighingModule extends ReactContextBaseJavaModule{
    private ReactContext mReactContext;
    /**
     * The Handler's message code for a received scan. It is the only case handleMessage acts on.
     */
    private final int MSG_SERIAL_RECV_BUFFER = 1;
    private static final String ISMART_KEY_SCAN_VALUE = "ismart.intent.scanvalue"; //读卡广播
    /**
     * Guards against registering mReceiver a second time when JS calls sendBroadcast again.
     */
    private boolean receiverRegistered;
    public WeighingModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
    }

    @Override
    public String getName() {
        return "WeighingModule";// 这里是JavaScript访问的NativeModule的名称
    }

    @ReactMethod
    public void getArrayFromRN(ReadableArray readableArray){
        System.out.print(readableArray);

        Toast.makeText(mReactContext, "已收到数组数据", Toast.LENGTH_SHORT).show();
    }
    //react-native调用原生页面
    @ReactMethod
    public void openNativeVC(ReadableMap dmap) {
        Intent intent = new Intent();
        System.out.print("dmap:"+dmap);
        // Converts the JS map to plain Java types so fastjson can serialize it.
        HashMap dicMap = dmap.toHashMap();
        System.out.print("dicMap:"+dicMap);

        String  data = JSON.toJSONString(dicMap);
        Bundle bundle = new Bundle();
        // Stored as a Serializable String under "Data", which is why readers use getSerializable
        // and cast back to String.
        bundle.putSerializable("Data",data);
        intent.putExtras(bundle);
        intent.setClass(mReactContext, WeighingActivity.class);
        // NEW_TASK is required because the React context is not an Activity, and starting an
        // activity from a non-Activity context needs it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mReactContext.startActivity(intent);
    }

    //注册广播接收器 - android
    @ReactMethod
    public void sendBroadcast() {
        //启动监听广播
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ISMART_KEY_SCAN_VALUE);
        // Registered once, however often JS calls this, so each scan is sent once.
        if (!receiverRegistered) {
            mReactContext.registerReceiver(mReceiver, mFilter);
            receiverRegistered = true;
        }
        Log.d("hello", " scan enter ");
    }
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ISMART_KEY_SCAN_VALUE)) {
                // The scanned value arrives as a byte array in the "scanvalue" extra, and a
                // broadcast without it is ignored.
                byte[] buffer = intent.getByteArrayExtra("scanvalue");
                if (buffer == null) {
                    return;
                }
                // Decodes with the platform default charset.
                String scanResult = new String(buffer);
                // Hands the string to the main-looper handler so the event is emitted from the
                // main thread, whatever thread delivered the broadcast.
                Message msg = handler.obtainMessage(MSG_SERIAL_RECV_BUFFER);
                msg.obj = scanResult;
                Log.d("hello", "scanvalue:" + scanResult);
                msg.sendToTarget();
            }
        }
    };
    //在主线程把扫描结果作为"rfid"事件发送给JS
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(Looper.getMainLooper()){

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            // Other message codes are ignored.
            switch (msg.what) {
                case MSG_SERIAL_RECV_BUFFER:
                    String scanResult = (String)msg.obj;
                    WritableMap params = Arguments.createMap();
                    params.putString("result",scanResult);
                    sendEvent("rfid",params);
                    System.out.print(scanResult);
                    break;

                default:
                    break;
            }
        }
    };

    //发送注册的事件名
    public void sendEvent(String eventName, WritableMap params) {
        // Emits through RCTDeviceEventEmitter, so JS receives the payload by listening for the
        // given event name, for example "rfid" with {result: scanResult}.
        mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }
}
