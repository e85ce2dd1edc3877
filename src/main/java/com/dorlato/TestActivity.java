/*
 * Shows the activity_main layout and offers two click handlers: one forwards the "Data" string
 * this activity was started with to ActiviyView as "address", the other opens MainActivity.
 */
package com.dorlato;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class TestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置Activity的主界面布局对应的xml文件
        setContentView(R.layout.activity_main);
    }

    public void selectPrinterOnClick(View view){
        // Expects the launching intent to carry a "Data" extra holding a String, read through
        // getSerializable.
        Bundle bundles=this.getIntent().getExtras();
        String address= (String) bundles.getSerializable("Data");
        Intent intent = new Intent(TestActivity.this, ActiviyView.class);
        intent.putExtra("address", address);
        // Request code 0 is used, but this activity does not override onActivityResult.
        startActivityForResult(intent, 0);
    }

    public void backRnOnClick(View view){
        // Starts MainActivity as a new activity rather than finishing this one.
        startActivity(new Intent(TestActivity.this, MainActivity.class));
    }
}
