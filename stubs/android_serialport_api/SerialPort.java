/* Stand-in for the native serial port library (a device that cannot be had here): opens the device node as a file for reading and writing; the system property serialport.dir maps the device folder to another folder. */
package android_serialport_api;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

public class SerialPort {

    /**
     * A line has one input queue however often it is opened, so the ports open on one node share
     * one descriptor: each byte is read once, and what is written goes past the place reading has
     * reached, so it is not read back.
     */
    private static final Map<String, Node> NODES = new HashMap<String, Node>();

    private static class Node {
        RandomAccessFile file;
        FileInputStream input;
        FileOutputStream output;
        int users;
    }

    private final String mPath;
    private final Node mNode;
    private final int mBaudrate;
    private volatile boolean mClosed;

    /**
     * The baud rate sets up the line on a device; a file has none, so it is only kept. With
     * serialport.dir set, /dev/ttyS2 is looked up as ttyS2 in that folder.
     */
    public SerialPort(File device, int baudrate, int flags) throws SecurityException, IOException {
        String dir = System.getProperty("serialport.dir");
        if (dir != null) {
            device = new File(dir, device.getName());
        }
        if (!device.canRead() || !device.canWrite()) {
            throw new SecurityException("cannot read and write " + device);
        }
        mBaudrate = baudrate;
        mPath = device.getCanonicalPath();
        synchronized (NODES) {
            Node node = NODES.get(mPath);
            if (node == null) {
                node = new Node();
                node.file = new RandomAccessFile(device, "rw");
                node.input = new FileInputStream(node.file.getFD());
                node.output = new FileOutputStream(node.file.getFD());
                NODES.put(mPath, node);
            }
            node.users++;
            mNode = node;
        }
    }

    /**
     * A device waits for the next bytes; a file ends, so at its end this waits for more to be
     * written to it, until the port is closed.
     */
    public InputStream getInputStream() {
        return new InputStream() {
            @Override
            public int read() throws IOException {
                byte[] one = new byte[1];
                return read(one, 0, 1) < 0 ? -1 : one[0] & 0xFF;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                while (!mClosed) {
                    int size = mNode.input.read(b, off, len);
                    if (size > 0) {
                        return size;
                    }
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        return -1;
                    }
                }
                return -1;
            }
        };
    }

    public OutputStream getOutputStream() {
        return mNode.output;
    }

    public void close() {
        mClosed = true;
        synchronized (NODES) {
            if (--mNode.users == 0) {
                NODES.remove(mPath);
                try {
                    mNode.file.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
