/*
 * Exposes "QrListNativeModule" to JavaScript. getArrayFromRN prints the array and shows a toast.
 * openNativeVC converts a JS map to a JSON string, places it in a Bundle under "Data" and starts
 * QrListActivity with it. sendEvent lets native code push named events back to JS.
 */
package com.dorlato;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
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

public class QrListNativeModule extends ReactContextBaseJavaModule {
    private ReactContext mReactContext;

    public QrListNativeModule(ReactApplicationContext reactContext){
        super(reactContext);
        mReactContext = reactContext;
    }

    @Override
    public String getName() {
        return "QrListNativeModule";
    }

    @ReactMethod
    public void getArrayFromRN(ReadableArray readableArray){
        System.out.print(readableArray);
        Toast.makeText(mReactContext, "已收到数组数据", Toast.LENGTH_SHORT).show();
    }

    @ReactMethod
    public void openNativeVC(ReadableMap dmap){
        Intent intent = new Intent();
        System.out.print("dmap:"+dmap);
        HashMap<String, Object> dicMap = dmap.toHashMap();
        System.out.print("dicMap:"+dicMap);
        // The map reaches the activity as one JSON string, built from the HashMap copy of the
        // ReadableMap.
        String Data = JSON.toJSONString(dicMap);
        Bundle bundle = new Bundle();
        bundle.putSerializable("Data", Data);
        intent.putExtras(bundle);
        intent.setClass(mReactContext,QrListActivity.class);
        // Needed because the start is made from the application context, not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mReactContext.startActivity(intent);

    }
    public void sendEvent(String eventName, @Nullable WritableMap params) {

        mReactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }
}
