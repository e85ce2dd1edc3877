/*
 * Collects scanned codes on one screen and sends them to JS in one event. The scanner's broadcast
 * adds each new code to codeList, which the list view shows through an adapter over that same
 * list; the confirm button copies the "Data" fields and the joined codes into the event. The
 * receiver is registered in onCreate and removed in onDestroy.
 */
package com.dorlato;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Scan list screen opened by QrListNativeModule. Every code the device scanner broadcasts is listed
 * once; the confirm button sends them joined with commas, with the fields of "Data", to JS as
 * "qrListEventName" and closes.
 */
public class QrListActivity extends AppCompatActivity {
    private static final String ISMART_KEY_SCAN_VALUE = "ismart.intent.scanvalue"; //读卡广播
    private Map dataMap;
    private List<String> codeList = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_list);
        Bundle bundle = this.getIntent().getExtras();
        String Data = (String) bundle.getSerializable("Data");
        // "Data" is a JSON object string; each of its entries is later sent to JS with key and
        // value turned into strings.
        dataMap = (Map) JSON.parse(Data);
        // The adapter wraps codeList itself, so adding to the list and calling
        // notifyDataSetChanged is enough to show a new row.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, codeList);
        ListView qrListView = (ListView) findViewById(R.id.qrListView);
        qrListView.setAdapter(adapter);
        //启动监听广播
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ISMART_KEY_SCAN_VALUE);
        registerReceiver(mReceiver, mFilter);
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            byte[] buffer = intent.getByteArrayExtra("scanvalue");
            // Broadcasts without the "scanvalue" extra are ignored.
            if (buffer == null) {
                return;
            }
            // Decoded with the platform's default charset.
            String scanResult = new String(buffer);
            Log.d("hello", "scanvalue:" + scanResult);
            // A code scanned twice is listed once; the comparison is on the decoded string.
            if (!codeList.contains(scanResult)) {
                codeList.add(scanResult);
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Invoked by the confirm button; with nothing scanned it only shows a toast and the screen
     * stays open.
     */
    public void confirmOnClick(View view) {
        if (codeList.isEmpty()) {
            Toast.makeText(this, "请先扫描二维码", Toast.LENGTH_SHORT).show();
            return;
        }
        WritableMap params = Arguments.createMap();
        for (Object key : dataMap.keySet()) {
            params.putString(String.valueOf(key), String.valueOf(dataMap.get(key)));
        }
        // Put after the copied fields, so it replaces any "result" entry from Data; for example,
        // the codes "A" and "B" are sent as "A,B".
        params.putString("result", TextUtils.join(",", codeList));
        MainApplication.getQrListPackage().transferModule.sendEvent("qrListEventName", params);
        finish();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }
}
