/*
 * Thread that owns one socket. The constructor takes the socket's streams. run reads incoming
 * bytes in chunks of up to 64 and logs them until the peer closes or a read fails. sendData writes
 * on the caller's thread, and close shuts the socket and both streams. Received data is only
 * logged and is not passed anywhere else. The int constants are not read in this class.
 */
package cn.quarovia.nativelibs.thread;

import android.util.Log;

import cn.quarovia.nativelibs.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class ConnectThread extends Thread {
    private final Socket socket;
    private InputStream inputStream;
    private OutputStream outputStream;
    public static final int GET_MSG = 6;
    public static final int SEND_MSG_ERROR = 4;
    public static final int SEND_MSG_SUCCSEE = 3;
    public static final int DEVICE_CONNECTED = 2;
    public static final int DEVICE_CONNECTING = 1;

    /**
     * With a null socket both streams stay null; sendData then sends nothing and run ends at once.
     */
    public ConnectThread(Socket socket) {
        setName("ConnectThread");
        Log.i("ConnectThread", "ConnectThread");
        this.socket = socket;
        if (socket == null) {
            return;
        }
        Log.i("ConnectThread", "socket" + socket.toString());
        // If getInputStream throws, both streams stay null. If only getOutputStream throws,
        // reading works but sendData sends nothing.
        try {
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    @Override
    public void run() {
        // Without an input stream the thread ends at once.
        if (inputStream == null) {
            return;
        }
        try {
            while (true) {
                byte[] buffer = new byte[64];
                // Blocks until data arrives, the stream ends (-1), or an IOException occurs.
                // Closing the socket from another thread makes a blocked read throw, which ends
                // the loop.
                int bytes = inputStream.read(buffer);
                if (bytes < 0) {
                    // 对端已关闭连接
                    break;
                }
                if (bytes > 0) {
                    Log.i("ConnectThread", "读取到数据:" + bytes);
                    // Trims the array to the bytes actually read; for example, 10 bytes read gives
                    // a 10-byte copy.
                    final byte[] data = new byte[bytes];
                    System.arraycopy(buffer, 0, data, 0, data.length);
                    if (data.length > 0) {
                        for (int i = 0; i < data.length; i++) {
                            Log.i("ConnectThread", "读取到数据:" + data[i]);
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * 发送数据
     */
    public void sendData(byte[] out) {

        Log.i("ConnectThread", "发送数据:" + (outputStream != null));
        if (outputStream != null) {
            try {
                // A write failure is only printed, and the caller is not told.
                outputStream.write(out);
                Log.i("ConnectThread", "发送消息：" + out);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void close() {
        // The first IOException skips the remaining closes.
        try {
            if (socket != null) {
                socket.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        LogUtil.i("释放连接线程的资源.");
    }

}
