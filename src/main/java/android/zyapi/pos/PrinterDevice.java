package android.zyapi.pos;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.zyapi.pos.interfaces.OnPrintEventListener;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * 打印机设备. Text and images are queued by addText/addBmp and handed to PosApi by printStart;
 * the outcome reaches the OnPrintEventListener on the main thread.
 */
public class PrinterDevice {
    private final static String TAG = PrinterDevice.class.getSimpleName();

    /* 文本样式, bits of printText's style */
    public final static int PARAM_TEXTSIZE_24 = 0x02;

    /* 打印完成事件 */
    private final static int EVENT_PRINT_FINISHED = 3;

    /* printerGetState: 0 is ready, any other value is the printer's event code (1 缺纸, 2 卡纸, ...) */
    private final static int STATE_READY = 0;

    private PosApi posApi;
    private OnPrintEventListener onPrintEventListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private List<PrintItem> items = new ArrayList<PrintItem>();

    public PrinterDevice(PosApi posApi) {
        this.posApi = posApi;
    }

    public void setPrintEventListener(OnPrintEventListener listener) {
        this.onPrintEventListener = listener;
        posApi.setOnPrintEventListener(listener);
    }

    /**
     * 功能描述: 初始化打印机, empties the queue<br>
     */
    public synchronized void init() {
        items.clear();
    }

    /**
     * 功能描述: 添加文本<br>
     *
     * @param offset   left offset in dots
     * @param textData
     */
    public synchronized void addText(int offset, TextData textData) {
        PrintItem item = new PrintItem();
        item.offset = offset;
        item.style = textData.style;
        item.data = textData.text.toString().getBytes(Charset.forName("GBK"));
        items.add(item);
    }

    /**
     * 功能描述: 添加位图<br>
     *
     * @param offset left offset in dots
     * @param align  alignment handed to printImage
     * @param width  width in dots
     * @param height height in dots
     * @param data   BitmapTools.bitmap2PrinterBytes of the image
     */
    public synchronized void addBmp(int offset, int align, int width, int height, byte[] data) {
        PrintItem item = new PrintItem();
        item.image = true;
        item.offset = offset;
        item.style = align;
        item.width = offset + width;
        item.data = shift(data, width, height, offset);
        items.add(item);
    }

    /**
     * 功能描述: 开始打印<br>
     * Hands the queue to PosApi on its own thread (the native calls block until the paper is
     * out), then reads the printer state: ready reports 3 (打印完成), anything else reports the
     * state as the event.
     */
    public synchronized void printStart() {
        final List<PrintItem> job = items;
        items = new ArrayList<PrintItem>();

        new Thread(new Runnable() {
            @Override
            public void run() {
                for (PrintItem item : job) {
                    if (item.image) {
                        posApi.printImage(item.width, item.style, 0, 1, item.data);
                    } else {
                        posApi.printText(item.style, item.data, item.offset);
                    }
                }
                int state = posApi.printerGetState(0);
                Log.d(TAG, "printerGetState: " + state);
                report(state == STATE_READY ? EVENT_PRINT_FINISHED : state);
            }
        }).start();
    }

    private void report(final int event) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (onPrintEventListener != null) {
                    onPrintEventListener.onEvent(event);
                }
            }
        });
    }

    // Moves every row of a 1-bit image right by offset dots.
    private static byte[] shift(byte[] data, int width, int height, int offset) {
        int rowBytes = (width + 7) / 8;
        int outRowBytes = (offset + width + 7) / 8;
        byte[] out = new byte[outRowBytes * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if ((data[y * rowBytes + x / 8] & (0x80 >> (x % 8))) != 0) {
                    int ox = x + offset;
                    out[y * outRowBytes + ox / 8] |= (byte) (0x80 >> (ox % 8));
                }
            }
        }
        return out;
    }

    private static class PrintItem {
        boolean image;
        int offset;
        int style;
        int width;
        byte[] data;
    }

    /**
     * 文本数据: the text and its style bits
     */
    public class TextData {
        private StringBuilder text = new StringBuilder();
        private int style = 0;

        public void addText(String str) {
            text.append(str);
        }

        public void addParam(int param) {
            style |= param;
        }
    }
}
