package com.dorlato;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import java.util.Map;

/**
 * Scan screen opened by QrOpenNativeModule. It waits for the device scanner's broadcast and sends
 * the first scanned code, with the fields of "Data", to JS as "qrCodeEventName", then closes.
 */
public class QrCodeActivity extends AppCompatActivity {
    private static final String ISMART_KEY_SCAN_VALUE = "ismart.intent.scanvalue"; //读卡广播
    private Map dataMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        Bundle bundle = this.getIntent().getExtras();
        String Data = (String) bundle.getSerializable("Data");
        dataMap = (Map) JSON.parse(Data);
        //启动监听广播
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ISMART_KEY_SCAN_VALUE);
        registerReceiver(mReceiver, mFilter);
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            byte[] buffer = intent.getByteArrayExtra("scanvalue");
            // Only the first code counts: the screen is already closing after it.
            if (buffer == null || isFinishing()) {
                return;
            }
            String scanResult = new String(buffer);
            Log.d("hello", "scanvalue:" + scanResult);
            WritableMap params = Arguments.createMap();
            for (Object key : dataMap.keySet()) {
                params.putString(String.valueOf(key), String.valueOf(dataMap.get(key)));
            }
            params.putString("result", scanResult);
            MainApplication.getQrCodePackage().transferModule.sendEvent("qrCodeEventName", params);
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }
}
