package android.zyapi.pos.interfaces;

/**
 * 字库/固件更新监听器. PosApi calls it on the thread of its Handler.
 */
public interface OnDeviceUpdateListener {

    // 开始更新
    void onStart();

    // 更新进度, 0..100
    void onProgress(int progress);

    // 更新完成
    void onFinish();

    // 更新失败, DeviceUpdater's ERR_ codes or the native error code
    void onFailed(int error);
}
