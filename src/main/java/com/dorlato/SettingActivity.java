/*
 * Shows a settings screen whose five switches each store a "1" or "0" string under their own
 * SharedPreferences file and key, so other screens can read the choices later. onCreate first
 * restores each switch from its stored value, then attaches a listener that writes the new value
 * back on every toggle. The back button finishes the activity and hands the caller RESULT_OK with
 * a "result" extra of "1".
 */
package com.dorlato;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Switch;

public class SettingActivity extends AppCompatActivity {
    /**
     * Each of the five switches is paired with one preferences file and key: number/numberName,
     * print/printName, printModel/printNameModel, printMZ/printNameMZ and printMZDY/printNameMZDY.
     */
    private Switch mSwitch1 = null;
    private Switch mSwitch2 = null;
    private Switch mSwitch3 = null;
    private Switch mSwitch4 = null;
    private Switch mSwitch5 = null;
    private ImageButton backBtn = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置Activity的主界面布局对应的xml文件
        setContentView(R.layout.activity_setting);

        // The back button's view id is literally R.id.ImageButton in the layout.
        backBtn = (ImageButton) findViewById(R.id.ImageButton);
        backBtn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // The result is the same whatever was toggled, because every change has already
                // been saved by the switch listeners.
                Intent intent=new Intent();
                intent.putExtra("result","1");
                setResult(RESULT_OK,intent);
                finish();
            }
        });

        //开关:小票编号
        mSwitch1 =(Switch)findViewById(R.id.switch1);
        // getString falls back to "" when the key has never been written, which is the case on
        // first launch.
        SharedPreferences t = getSharedPreferences("number", Activity.MODE_PRIVATE);
        String numberValue = t.getString("numberName", "");
        // An empty value leaves the switch at whatever checked state the layout gives it.
        if (!TextUtils.isEmpty(numberValue)) {
            // Any stored value other than "1" unchecks the switch, not just "0".
            if (numberValue.equals("1")) {
                mSwitch1.setChecked(true);
            } else {
                mSwitch1.setChecked(false);
            }
        }
        // The listener is attached only after the restore above, so calling setChecked during
        // restore does not fire a redundant write.
        mSwitch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    // print adds no newline, so repeated toggles run together on one stdout line.
                    System.out.print("dmap:"+isChecked);
                    SharedPreferences t = getSharedPreferences("number", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = t.edit();
                    editor.putString("numberName", "1");
                    // commit writes synchronously on the UI thread before returning. For example,
                    // turning the switch on stores "1", and the next onCreate reads "1" and shows
                    // it checked.
                    editor.commit();

                }else{
                    System.out.print("dmap:"+isChecked);
                    SharedPreferences t = getSharedPreferences("number", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = t.edit();
                    editor.putString("numberName", "0");
                    editor.commit();
                }
            }
        });


        //开关:打印历史记录
        mSwitch2 =(Switch)findViewById(R.id.switch2);
        // Same restore rule as the first switch: an empty value keeps the layout default, "1"
        // checks it and anything else unchecks it.
        SharedPreferences pt = getSharedPreferences("print", Activity.MODE_PRIVATE);
        String printValue = pt.getString("printName", "");
        if (!TextUtils.isEmpty(printValue)) {
            if (printValue.equals("1")) {
                mSwitch2.setChecked(true);
            } else {
                mSwitch2.setChecked(false);
            }
        }
        // Writes "1" or "0" to printName on each toggle, read back by the restore step above on
        // the next launch.
        mSwitch2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    SharedPreferences t = getSharedPreferences("print", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = t.edit();
                    editor.putString("printName", "1");
                    editor.commit();

                }else{
                    SharedPreferences t = getSharedPreferences("print", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = t.edit();
                    editor.putString("printName", "0");
                    editor.commit();
                }
            }
        });


        //开关:打印保存模板
        mSwitch3 =(Switch)findViewById(R.id.switch3);
        // Restores the third switch from printNameModel, following the same empty, "1" and
        // other-value cases.
        SharedPreferences mt = getSharedPreferences("printModel", Activity.MODE_PRIVATE);
        String printModelValue = mt.getString("printNameModel", "");
        if (!TextUtils.isEmpty(printModelValue)) {
            if (printModelValue.equals("1")) {
                mSwitch3.setChecked(true);
            } else {
                mSwitch3.setChecked(false);
            }
        }
        // Persists the third switch to printModel/printNameModel immediately on every change.
        mSwitch3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    SharedPreferences t = getSharedPreferences("printModel", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = t.edit();
                    editor.putString("printNameModel", "1");
                    editor.commit();

                }else{
                    SharedPreferences t = getSharedPreferences("printModel", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = t.edit();
                    editor.putString("printNameModel", "0");
                    editor.commit();
                }
            }
        });

        //开关:免责签字打印
        mSwitch4 =(Switch)findViewById(R.id.switch4);
        // Restores the fourth switch from printNameMZ in the printMZ file.
        SharedPreferences mzt = getSharedPreferences("printMZ", Activity.MODE_PRIVATE);
        String printMzValue = mzt.getString("printNameMZ", "");
        if (!TextUtils.isEmpty(printMzValue)) {
            if (printMzValue.equals("1")) {
                mSwitch4.setChecked(true);
            } else {
                mSwitch4.setChecked(false);
            }
        }
        // Persists the fourth switch as "1" or "0" under printNameMZ.
        mSwitch4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    SharedPreferences t = getSharedPreferences("printMZ", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = t.edit();
                    editor.putString("printNameMZ", "1");
                    editor.commit();

                }else{
                    SharedPreferences t = getSharedPreferences("printMZ", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = t.edit();
                    editor.putString("printNameMZ", "0");
                    editor.commit();
                }
            }
        });

        //开关:打印自定义免责签字打印
        mSwitch5 =(Switch)findViewById(R.id.switch5);
        // Restores the fifth switch from printNameMZDY in the printMZDY file.
        SharedPreferences mzdyt = getSharedPreferences("printMZDY", Activity.MODE_PRIVATE);
        String printMzdyValue = mzdyt.getString("printNameMZDY", "");
        if (!TextUtils.isEmpty(printMzdyValue)) {
            if (printMzdyValue.equals("1")) {
                mSwitch5.setChecked(true);
            } else {
                mSwitch5.setChecked(false);
            }
        }
        // Persists the fifth switch as "1" or "0" under printNameMZDY, committed synchronously
        // like the others.
        mSwitch5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    SharedPreferences t = getSharedPreferences("printMZDY", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = t.edit();
                    editor.putString("printNameMZDY", "1");
                    editor.commit();

                }else{
                    SharedPreferences t = getSharedPreferences("printMZDY", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = t.edit();
                    editor.putString("printNameMZDY", "0");
                    editor.commit();
                }
            }
        });



    }
}
