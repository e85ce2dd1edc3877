/*
 * Bridges scanner broadcasts and a native weighing screen to JavaScript. After JS calls
 * sendBroadcast, the module listens for the scan intent action. The receiver turns each byte
 * payload into a string and posts it to a main-thread Handler, which emits it to JS as an "rfid"
 * event with the text under "result". openNative goes the other way: it packs a JS map into JSON
 * and starts NewWeightingActivity with it.
 */
package com.dorlato;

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

import javax.annotation.Nullable;

public class NewWeightingModule extends ReactContextBaseJavaModule {
    private ReactContext mReactContext;
    /**
     * Message code shared by the receiver, which posts it, and the handler, which acts only on
     * messages carrying it.
     */
    private final int MSG_SERIAL_RECV_BUFFER = 1;
    /**
     * Intent action the receiver is registered for, and checks again on each delivery.
     */
    private static final String ISMART_KEY_SCAN_VALUE = "ismart.intent.scanvalue";
    private Handler handler;
    private boolean receiverRegistered;
    public NewWeightingModule(ReactApplicationContext reactContext){
        super(reactContext);

        // Bound to the main looper, so events are emitted from the main thread whichever thread
        // posted the message.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg){
                super.handleMessage(msg);
                if (msg.what== MSG_SERIAL_RECV_BUFFER)
                {
                    // The receiver always stores a String in obj for this code, so the cast holds.
                    String buffer = (String) msg.obj;
                    WritableMap map = Arguments.createMap();
                    map.putString("result",buffer);
                    sendEvent("rfid",map);
                    System.out.print(buffer);
                }
            }
        };
        mReactContext = reactContext;
    }
    @Override
    public String getName() {
        return "NewWeightingModule";
    }

    @ReactMethod
    public void getArrayFromRN(ReadableArray readableArray){
        System.out.print(readableArray);
        Toast.makeText(mReactContext, "已收到数组数据", Toast.LENGTH_SHORT).show();
    }

    @ReactMethod
    public void openNative(ReadableMap dmap){

        Intent intent = new Intent();
        System.out.print("dmap:"+dmap);
        // The map is turned into plain Java collections and then a JSON string, so the activity
        // gets one string extra named "Data" instead of typed values.
        HashMap<String, Object> dicMap = dmap.toHashMap();
        System.out.print("dicMap:"+dicMap);
        String Data = JSON.toJSONString(dicMap);

        Bundle bundle = new Bundle();
        bundle.putSerializable("Data", Data);
        intent.putExtras(bundle);
        intent.setClass(mReactContext, NewWeightingActivity.class);
        // Required because the start is made from the React application context, not from an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mReactContext.startActivity(intent);
    }

    @ReactMethod
    public void sendBroadcast(){
        IntentFilter filter = new IntentFilter();
        filter.addAction(ISMART_KEY_SCAN_VALUE);
        // Scan broadcasts are only received after JS has called this method at least once; later
        // calls keep the one registration, so each scan is sent once.
        if (!receiverRegistered) {
            mReactContext.registerReceiver(mReceiver, filter);
            receiverRegistered = true;
        }
        Log.d("hello", " scan enter ");
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ISMART_KEY_SCAN_VALUE)) {
                byte[] scanValue = intent.getByteArrayExtra("scanvalue");
                // The bytes are decoded with the platform default charset.
                String str = new String(scanValue);
                Message m = handler.obtainMessage(MSG_SERIAL_RECV_BUFFER);
                m.obj = str;
                Log.d("hello", "scanvalue:" + str);
                m.sendToTarget();
            }
        }
    };

    /**
     * Emits through the JS device event emitter; JS listeners subscribe by event name, such as
     * "rfid".
     */
    public void sendEvent(String eventName, @Nullable WritableMap params) {

        mReactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

}
