package android.zyapi.pos.interfaces;

/**
 * 打印机事件监听器. PrinterDevice calls it on the main thread.
 */
public interface OnPrintEventListener {

    // 打印机事件: 3 打印完成, other codes are printer states (1 缺纸, 2 卡纸, ...)
    void onEvent(int event);

    // 黑标检测结果
    void onCheckBlack(int localResult);

    // 打印机状态
    void onGetState(int arg0, int arg1);
}
