/*
 * Connects a weighing terminal to three serial links and reacts to what the scale sends. The
 * scale, printer and pay links are kept as shared static SerialHelper fields on DataTool, so other
 * code sees the same connections. Each helper gets MyHandler, which turns every received buffer
 * into frames and passes them to setData. Six-byte frames go to sendByCtrl, which writes replies
 * or print data back out. Twenty-seven-byte frames go to the activity as weight readings. The
 * handler only exists after onCreateView, so connectEquip and the toggles must run after it.
 */
package com.dorlato.frament;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.dorlato.NewWeightingActivity;
import com.dorlato.common.DataTool;
import com.dorlato.common.SerialHelper;
import com.dorlato.common.Util;

public class EquipmentFragment extends Fragment {
    /**
     * Created in onCreateView and passed to every SerialHelper opened here, so received data is
     * delivered to this fragment's handler.
     */
    private MyHandler mHandler;
    private EditText etContent,etRecv;
    private ToggleButton tbOpen1,tbOpen2,tbOpen3;
    /**
     * Set only through newInstance; while it is null, setData drops every frame, including control
     * frames.
     */
    private NewWeightingActivity mainActivity;

    /**
     * Creating the fragment any other way leaves mainActivity null, so no frame will ever be acted
     * on.
     */
    public static EquipmentFragment newInstance(NewWeightingActivity mainActivity)
    {
        EquipmentFragment equipmentFragment=new EquipmentFragment();
        equipmentFragment.mainActivity=mainActivity;
        return equipmentFragment;
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Built on the thread that runs onCreateView, so handleMessage, and the sleeps it reaches
        // in sendByCtrl, run on that same looper.
        mHandler=new MyHandler();
        return null;
    }



    /**
     * Opens the scale, printer and pay links in that order and stores each one in DataTool,
     * replacing what was there; only the scale link is closed before it is replaced.
     */
    public void connectEquip() {

        if (DataTool.serialHelper != null) {
            DataTool.serialHelper.close();
        }
        // The scale link is /dev/ttyS2 at 9600 baud; tbOpen1 opens the same settings.
        DataTool.serialHelper=new SerialHelper("/dev/ttyS2", 9600,mHandler);
        DataTool.serialHelper.open();
        try {
            // Waits 100 ms after each open before the next device is opened; the thread that
            // called connectEquip blocks for that time.
            Thread.sleep(100);
        } catch (InterruptedException e) {
        }
        DataTool.serialHelper_print=new SerialHelper("/dev/ttyS3", 9600,mHandler);
        DataTool.serialHelper_print.open();
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
        }
        // The pay link uses the same device path as the scale link but at 19200 baud.
        DataTool.serialHelper_pay=new SerialHelper("/dev/ttyS2", 19200,mHandler);
        DataTool.serialHelper_pay.open();
    }
    private void initView(View view) {

        // Each toggle opens its link when checked; when unchecked it stops sending, closes the
        // link and sets the DataTool field to null, so later null checks treat that link as
        // absent.
        tbOpen2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    DataTool.serialHelper_pay=new SerialHelper("/dev/ttyS2", 19200,mHandler);
                    DataTool.serialHelper_pay.open();
                    Toast.makeText(getActivity(),"打开串口2",Toast.LENGTH_SHORT).show();
                } else {
                    //关闭串口
                    if(DataTool.serialHelper_pay!=null){
                        DataTool.serialHelper_pay.stopSend();
                        DataTool.serialHelper_pay.close();
                        // Clearing the field makes the next check reopen the link with a new
                        // SerialHelper instead of reusing the closed one.
                        DataTool.serialHelper_pay=null;
                    }
                }
            }
        });
        tbOpen1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    DataTool.serialHelper=new SerialHelper("/dev/ttyS2", 9600,mHandler);
                    DataTool.serialHelper.open();
                    Toast.makeText(getActivity(),"打开串口1",Toast.LENGTH_SHORT).show();
                } else {
                    //关闭串口
                    if(DataTool.serialHelper!=null){
                        DataTool.serialHelper.stopSend();
                        DataTool.serialHelper.close();
                        DataTool.serialHelper=null;
                    }
                }
            }
        });
        tbOpen3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    DataTool.serialHelper_print=new SerialHelper("/dev/ttyS3", 9600,mHandler);
                    DataTool.serialHelper_print.open();
                    Toast.makeText(getActivity(),"打开串口3",Toast.LENGTH_SHORT).show();
                } else {
                    //关闭串口
                    if(DataTool.serialHelper_print!=null){
                        DataTool.serialHelper_print.stopSend();
                        DataTool.serialHelper_print.close();
                        DataTool.serialHelper_print=null;
                    }
                }
            }
        });
    }

    /**
     * Stops sending before closing, as the toggles do, but leaves the DataTool field pointing at
     * the closed helper.
     */
    private void CloseComPort(SerialHelper serialHelper) {
        if (serialHelper != null) {
            serialHelper.stopSend();
            serialHelper.close();
        }
    }

    private void ShowMessage(String sMsg) {

    }
    /**
     * Picks the action by frame length: 6 bytes is a control frame, 27 bytes is a weight frame,
     * and any other length is only logged.
     */
    public void setData(byte[] datas)
    {
        Log.d("demo","data="+datas.length);
        if(datas!=null && mainActivity!=null) {
            if(datas.length==6){
                sendByCtrl(datas);
            }
            if(datas.length==27){
                mainActivity.setWeight(datas);
            }
        }
    }
    //发送命令
    public void sendByCtrl(byte[] ctrl){
        if (DataTool.serialHelper != null && DataTool.serialHelper.isOpen()) {
            if(DataTool.isKeyCtrl(ctrl)){
                byte[] cmd=DataTool.CMD_KEY_REPLAY;
                DataTool.serialHelper.send(cmd);
                try {
                    // After the key reply it waits 200 ms before any other command, on the
                    // handler's thread.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                }
            }
            if(DataTool.isCtrl2Print(ctrl)){
                // Prints from the latest values cached in DataTool, not from the control frame
                // itself, and sends them on the printer link.
                byte[] cmd= DataTool.getPrintData(DataTool.now_weight,DataTool.now_price,DataTool.now_total);
                DataTool.serialHelper_print.send(cmd);
            }
            if(DataTool.isCtrl4Guiling(ctrl)){
                byte[] cmd=DataTool.CMD_GUILING;
                DataTool.serialHelper.send(cmd);
            }
            if(DataTool.isCtrl3Qupi(ctrl)){
                byte[] cmd=DataTool.CMD_QUPI;
                DataTool.serialHelper.send(cmd);
            }
        }
    }
    /**
     * Sends the seven frames 500 ms apart, waits 5 s, then sends one final frame. That is 7 × 500
     * + 5000 = 8500 ms of blocking on the calling thread.
     */
    public void sendBiaoding(){
        if (DataTool.serialHelper != null && DataTool.serialHelper.isOpen()) {
            String[] cmds = {
                    "FA 02 4C 20 6C FB",
                    "FA 02 41 03 42 FB",
                    "FA 02 42 03 41 FB",
                    "FA 08 43 30 30 30 31 30 30 30 72 FB",
                    "FA 08 44 30 30 30 30 30 35 32 73 FB",
                    "FA 08 45 30 30 30 30 31 30 30 74 FB",
                    "FA 02 46 20 66 FB"
            };
            for(String cmd:cmds){
                DataTool.serialHelper.sendHex(cmd);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                }
            }
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
            }
            String cmd3="FA 02 47 20 67 FB";
            DataTool.serialHelper.sendHex(cmd3);
        }
    }
    /**
     * Only messages with what == 0 are handled, and their obj must be a byte[].
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:

                    byte[] data = (byte[]) msg.obj;
                    // Buffers over 29 bytes are treated as several frames joined together and are
                    // split by DataTool.splitBytes. For example, a 27-byte weight frame plus a
                    // 6-byte control frame arrive as 33 bytes and get split. A lone 27-byte frame
                    // is handled directly.
                    if(data.length>29){
                        for(byte[] cd:DataTool.splitBytes(data)){
                            handleData(cd);
                        }
                    }else{
                        handleData(data);
                    }
                    break;
            }
        }
        private void handleData(byte[]data){
            String hexStr=Util.ByteArrToHex(data);
            Log.d("demo","data="+hexStr);
            if (etRecv != null) {
                // Clears the receive log once it passes 10000 characters, so the text box never
                // grows without limit.
                if (etRecv.getText().length() > 10000) {
                    etRecv.setText("");
                }
                etRecv.append("["+data.length+"]" + hexStr + "\r\n");
                etRecv.invalidate();
            }
            setData(data);
        }
    }


}
