package android.zyapi.pos;

/**
 * PSAM卡设备, built by PosManager around its PosApi.
 */
public class PsamDevice {

    private PosApi posApi;

    public PsamDevice(PosApi posApi) {
        this.posApi = posApi;
    }
}
