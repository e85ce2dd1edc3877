/* Stand-in for the HPRT TSPL printer SDK (a Bluetooth label printer that cannot be had here): opens an RFCOMM socket to the address and writes TSPL command lines to it. */
package HPRTAndroidSDKTSPL;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.UUID;

public class HPRTPrinterHelper {

    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private static BluetoothSocket sSocket;
    private static OutputStream sOutputStream;

    /** Opens "Bluetooth,<address>"; 0 when connected, -1 otherwise. */
    public static int PortOpen(String portSetting) throws Exception {
        String[] parts = portSetting.split(",", 2);
        if (parts.length != 2 || !"Bluetooth".equals(parts[0])) {
            return -1;
        }
        BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(parts[1].trim())
                .createRfcommSocketToServiceRecord(SPP_UUID);
        try {
            socket.connect();
        } catch (IOException e) {
            socket.close();
            return -1;
        }
        sSocket = socket;
        sOutputStream = socket.getOutputStream();
        return 0;
    }

    public static boolean IsOpened() {
        return sSocket != null && sSocket.isConnected();
    }

    public static boolean PortClose() throws Exception {
        if (sSocket == null) {
            return false;
        }
        sSocket.close();
        sSocket = null;
        sOutputStream = null;
        return true;
    }

    public static int printAreaSize(String width, String height) throws Exception {
        return send("SIZE " + width + " mm," + height + " mm");
    }

    public static int printText(String x, String y, String font, String rotation, String xMultiplication,
                                String yMultiplication, String text) throws Exception {
        return send("TEXT " + x + "," + y + ",\"" + font + "\"," + rotation + "," + xMultiplication + ","
                + yMultiplication + ",\"" + text + "\"");
    }

    public static int printBarcode(String x, String y, String type, String height, String readable, String rotation,
                                   String narrow, String wide, String data) throws Exception {
        return send("BARCODE " + x + "," + y + ",\"" + type + "\"," + height + "," + readable + "," + rotation + ","
                + narrow + "," + wide + ",\"" + data + "\"");
    }

    public static int printQRcode(String x, String y, String eccLevel, String cellWidth, String mode, String rotation,
                                  String data) throws Exception {
        return send("QRCODE " + x + "," + y + "," + eccLevel + "," + cellWidth + "," + mode + "," + rotation + ",\""
                + data + "\"");
    }

    public static int Bar(String x, String y, String width, String height) throws Exception {
        return send("BAR " + x + "," + y + "," + width + "," + height);
    }

    public static int Print(String sets, String copies) throws Exception {
        return send("PRINT " + sets + "," + copies);
    }

    public static int CLS() throws Exception {
        return send("CLS");
    }

    public static int SelfTest() throws Exception {
        return send("SELFTEST");
    }

    /** Writes one command line; -1 when no port is open. */
    private static int send(String command) throws IOException {
        if (sOutputStream == null) {
            return -1;
        }
        sOutputStream.write((command + "\r\n").getBytes(Charset.forName("GBK")));
        sOutputStream.flush();
        return 0;
    }
}
