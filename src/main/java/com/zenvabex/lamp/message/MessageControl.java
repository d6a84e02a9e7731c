/*
 * Builds encoded control frames for lamp and fan devices and broadcasts them as BLE advertisements
 * from a single background thread. Each send method picks an opcode and arguments and passes them
 * through the getMessage overloads to the seven-argument builder. That builder fills a 22-byte
 * packet, puts the preamble in front, bit-reverses every byte and whitens the result.
 * startSendData stores the frame in mData, resets mAdvCount, raises mStartAdv and wakes the
 * worker. The worker advertises the frame until the count passes ten, then stops advertising and
 * waits on mLock; stopThread ends its loop.
 */
package com.zenvabex.lamp.message;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.zenvabex.lamp.R;
import com.zenvabex.lamp.config.LampConfig;
import com.zenvabex.lamp.config.LampData;
import com.zenvabex.lamp.service.BluetoothUtil;
import com.zenvabex.lamp.util.CHexConver;
import com.zenvabex.lamp.util.CRC16;
import com.zenvabex.lamp.util.EncryptUtil;

public class MessageControl {

    Context mContext;

    BluetoothUtil mBluetoothUtil;

    /**
     * The frame the worker advertises; each startSendData call replaces it, so a new command takes
     * over from one still being broadcast.
     */
    byte[] mData;

    boolean mStartAdv = false;

    /**
     * Counts advertisements of the current frame; the worker stops once this exceeds 10, after the
     * eleventh 300 ms cycle (roughly 3.3 seconds).
     */
    int mAdvCount = 0;

    Thread mBleThread;

    /**
     * Worker loop condition; volatile so that the worker thread sees the write made by stopThread.
     */
    volatile boolean mStartThread = true;

    /**
     * Always 0 in this class; a value of 1 would set bit 7 of byte 17 and put the port's upper
     * bits into byte 15.
     */
    int type = 0;

    Object mLock = new Object();

    /**
     * Makes the worker park on mLock once at start-up, before any frame has been queued.
     */
    boolean first = true;

    /**
     * Below API 21 only a toast is shown and no worker starts, so later send calls store frames
     * that nothing advertises.
     */
    public MessageControl(Context context) {
        this.mContext = context;
        if (Build.VERSION.SDK_INT >= 21) {
            mBluetoothUtil = BluetoothUtil.getIntstance(mContext);
            if (mBluetoothUtil != null) {
                sendBleData();
            }
        } else {
            Toast.makeText(mContext, "手机版本太低", Toast.LENGTH_SHORT).show();
        }
    }

    public void sendSetupMessage(int port, int portChan) {
        // The master control address bytes fill the packet's name field and are also sent as
        // parameters 1 and 2.
        byte[] data = getMessage(LampConfig.OP_CODE_SETUP, port, LampData.mMasterControlAddr[0], LampData.mMasterControlAddr[1], portChan);
        startSendData(data);
    }

    /**
     * 播码
     */
    public void sendClearCodeMessage() {
        startSendData(getClearCodeMessage());
    }

    public void sendLampOnMessage(int port, int portChan) {
        byte[] data = getMessage(LampConfig.OP_CODE_LAMP_ON, port, portChan);
        startSendData(data);
    }

    public void sendLampOFFMessage(int port, int portChan) {
        byte[] data = getMessage(LampConfig.OP_CODE_LAMP_OFF, port, portChan);
        startSendData(data);
    }

    public void sendFanLevelMessage(int port, int fanLevel, int fanChan) {
        byte[] data = getMessage(LampConfig.OP_CODE_FAN_LEVEL, port, fanLevel, fanChan);
        startSendData(data);
    }

    public void sendFanGearMessage(int port, int fanGear, int fanChan) {
        byte[] name = LampData.mMasterControlAddr;
        // Unlike the other fan commands, this fills the second parameter with 0x06 and the third
        // with LampConfig.UNK1.
        byte[] data = getMessage(LampConfig.OP_CODE_FAN_GEAR, name, port, fanGear, 0x06, LampConfig.UNK1, fanChan);
        startSendData(data);
    }

    public void sendFanStopMessage(int port, int fanChan) {
        // Stopping reuses the fan-level opcode with a level of 0.
        byte[] data = getMessage(LampConfig.OP_CODE_FAN_LEVEL, port, 0x00, fanChan);
        startSendData(data);
    }

    public void sendWindDirectionMessage1(int port, int windDirection) {
        byte[] data = getMessage(LampConfig.OP_CODE_WIND_DIRECTION, port, 0, windDirection);//摇头关
        startSendData(data);
    }

    public void sendWindDirectionMessage2(int port, int windDirection) {
        byte[] data = getMessage(LampConfig.OP_CODE_WIND_DIRECTION, port, 0x01, windDirection);//摇头开
        startSendData(data);
    }

    public void sendTimerMessage(int port, int timer, int portChan) {
        byte[] data = getMessage(LampConfig.OP_CODE_TIMER, port, timer, portChan);
        startSendData(data);
    }

    /**
     * @param fanModel 风扇型号
     * @param portChan 通道号
     */
    public void sendFanModelMessage(int port, int fanModel, int portChan) {
        byte[] data = getMessage(LampConfig.OP_CODE_FAN_MODEL, port, fanModel, portChan);
        startSendData(data);
    }

    public void LampColor(int portChan, int port, int red, int yellow) {
        byte[] data = getMessage(LampConfig.OPCODE_LAMP_DIMMING, port, red, yellow, portChan);
        startSendData(data);
    }

    public void sendAssistLedOpen(int portChan, int port) {
        byte[] data = getMessage(LampConfig.OPCODE_AIDA_OPEN, port, portChan);
        startSendData(data);
    }

    public void sendAssistLedClose(int portChan, int port) {
        byte[] data = getMessage(LampConfig.OPCODE_AIDA_CLOSE, port, portChan);
        startSendData(data);
    }

    public void sendLampNight(int portChan, int port) {
        byte[] data = getMessage(LampConfig.OPCODE_NIGHT_LIGHT, port, portChan);
        startSendData(data);
    }


    /**
     * Math.random() * 0xffff lies in 0..65534, and the mask keeps only the low byte, so the result
     * is 0..255; for example 4660.7 becomes 4660 = 0x1234, which gives 0x34.
     */
    public int getRandom() {
        return (int) (Math.random() * 0xffff) & 0xff;
    }

    /**
     * Uses the master control address as the name and LampConfig.UNK1 as the third parameter.
     */
    public byte[] getMessage(int cmd, int port, int colorRed, int colorYellow, int portChan) {
        byte[] name = LampData.mMasterControlAddr;
        return this.getMessage(cmd, name, port, colorRed, colorYellow, LampConfig.UNK1, portChan);
    }

    /**
     * byteHigh goes into the channel byte (14), not a parameter byte; parameter 2 is 0.
     */
    public byte[] getMessage(int cmd, int port, int byteLow, int byteHigh) {
        return this.getMessage(cmd, port, byteLow, 0, byteHigh);
    }

    /**
     * Both parameters are zero.
     */
    public byte[] getMessage(int cmd, int port, int portChan) {

        return this.getMessage(cmd, port, 0, 0, portChan);
    }

    /**
     * @param cmd      命令
     * @param name     外部设备两个码
     * @param port     网关的端口号
     * @param byte6    后面的参数1
     * @param byte7    后面的参数2
     * @param byte8    后面的参数3
     * @param portChan 通道号
     */
    public byte[] getMessage(int cmd, byte[] name, int port, int byte6, int byte7, int byte8, int portChan) {

        byte[] data = new byte[22];
        data[0] = 0x55;
        // Copies at most five address bytes into bytes 1 to 5; a shorter address leaves the rest
        // zero, and an empty one makes the check below throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < Math.min(LampConfig.DEVICE_ADDRESS.length, 5); i++) {
            data[i + 1] = LampConfig.DEVICE_ADDRESS[i];
        }
        // The header byte becomes 0xaa when the first address byte has its top bit set.
        if ((LampConfig.DEVICE_ADDRESS[0] & 0x80) == 0x80) {
            data[0] = (byte) 0xaa;
        }
        // Bytes 6 and 7 repeat address byte 5.
        data[6] = data[5];
        data[7] = data[5];

        data[8] = (byte) cmd;
        data[9] = name[0];
        // Takes the high nibble from name[1] and the low nibble from port: name[1] 0xA3 with port
        // 0x15 gives 0xA5, and the port's higher bits are dropped here.
        data[10] = (byte) ((name[1] & 0xF0) | (port & 0x0F));

        // Only the low byte of each parameter is kept; a portChan above 255 survives only through
        // byte 17.
        data[11] = (byte) (byte6 & 0xFF);
        data[12] = (byte) (byte7 & 0xFF);
        data[13] = (byte) (byte8 & 0xFF);
        data[14] = (byte) portChan;

        if (type == 1) {
            // With type 1, port 0x15 puts 0x01 here; otherwise byte 15 stays 0.
            data[15] = (byte) (port >> 4);
        }

        // getRandom returns 0..255, so the high byte of random, and therefore byte 18, is 0.
        short random = (short) getRandom();
        byte randomLow = (byte) (random & 0xFF);
        data[16] = (byte) (randomLow ^ LampData.mSrc);
        // With type 0 and portChan below 256 this equals randomLow; portChan 0x123 gives 0x01 ^
        // randomLow.
        data[17] = (byte) ((type << 7 | portChan >> 8) ^ randomLow);
        data[18] = (byte) ((random & 0xFFFF) >>> 8);
        data[19] = randomLow;
        // The checksum takes ~random as its last argument, so it changes with the random value; it
        // is stored high byte first in bytes 20 and 21.
        int crc_16 = CRC16.get_ccitt_crc16(data, 8, 12, (~random));
        byte crc_h = (byte) ((crc_16 >>> 8) & 0xFF);
        byte crc_l = (byte) (crc_16 & 0xFF);
        data[20] = crc_h;
        data[21] = crc_l;
        // In the 25-byte frame the preamble comes first and the packet fills offsets 3 to 24, so a
        // preamble longer than three bytes would be partly overwritten.
        byte[] newData = new byte[25];
        System.arraycopy(LampConfig.PREAMBLE, 0, newData, 0, LampConfig.PREAMBLE.length);
        System.arraycopy(data, 0, newData, 3, data.length);
        Log.e(LampData.TAG, "getMessageData: -------- 明文--------->" + CHexConver.byte2HexStr(newData, newData.length));
        // The order matters: whitening is applied to the already bit-reversed bytes.
        newData = EncryptUtil.bitReverseInByte(newData, 0, newData.length);
        Log.e(LampData.TAG, "getMessageData: -------- bitReverseInByte--------->" + CHexConver.byte2HexStr(newData, newData.length));
        newData = EncryptUtil.bleWhiteningForRfPacket(newData, 37);
        Log.e(LampData.TAG, "getMessageData: -------- bleWhiteningForRfPacket------->" + CHexConver.byte2HexStr(newData, newData.length));
        return newData;
    }

    /**
     * 播码
     */
    public byte[] getClearCodeMessage() {
        // Uses the same header and checksum scheme as getMessage, but fixed 0xFF 0xFE take the
        // place of name and port, 1 is the only parameter, and the channel byte is random.
        byte[] data = new byte[22];
        data[0] = 0x55;
        for (int i = 0; i < Math.min(LampConfig.DEVICE_ADDRESS.length, 5); i++) {
            data[i + 1] = LampConfig.DEVICE_ADDRESS[i];
        }
        if ((LampConfig.DEVICE_ADDRESS[0] & 0x80) == 0x80) {
            data[0] = (byte) 0xaa;
        }
        data[6] = data[5];
        data[7] = data[5];

        data[8] = LampConfig.OP_CODE_CLEAR_CODE;

        data[9] = (byte) 0xFF;
        data[10] = (byte) 0xFE;

        data[11] = 0x01;

        byte randomChan = (byte) (getRandom() & 0xFF);
        data[14] = randomChan;
        short random = (short) getRandom();
        byte randomLow = (byte) (random & 0xFF);


        data[16] = (byte) (randomLow ^ LampData.mSrc);
        // data[14] is a signed byte, so >> 8 gives 0 below 0x80 and -1 otherwise; channel 0x90
        // makes byte 17 equal ~randomLow, while channel 0x20 makes it randomLow.
        data[17] = (byte) ((data[14] >> 8) ^ randomLow);
        data[18] = (byte) ((random & 0xFFFF) >>> 8);
        data[19] = randomLow;
        int crc_16 = CRC16.get_ccitt_crc16(data, 8, 12, (~random));
        byte crc_h = (byte) ((crc_16 >>> 8) & 0xFF);
        byte crc_l = (byte) (crc_16 & 0xFF);
        data[20] = crc_h;
        data[21] = crc_l;
        byte[] newData = new byte[25];
        System.arraycopy(LampConfig.PREAMBLE, 0, newData, 0, LampConfig.PREAMBLE.length);
        System.arraycopy(data, 0, newData, 3, data.length);
        Log.e(LampData.TAG, "getMessageData: -------- 明文--------->" + CHexConver.byte2HexStr(newData, newData.length));
        newData = EncryptUtil.bitReverseInByte(newData, 0, newData.length);
        Log.e(LampData.TAG, "getMessageData: -------- bitReverseInByte--------->" + CHexConver.byte2HexStr(newData, newData.length));
        newData = EncryptUtil.bleWhiteningForRfPacket(newData, 37);
        Log.e(LampData.TAG, "getMessageData: -------- bleWhiteningForRfPacket------->" + CHexConver.byte2HexStr(newData, newData.length));
        return newData;

    }

    /**
     * 开启线程发送广播
     */
    public void sendBleData() {

        // Each instance creates at most one worker; later calls do nothing.
        if (mBleThread == null && mBluetoothUtil != null) {
            mBleThread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    while (mStartThread) {
                        // While active, advertises mData and then sleeps 300 ms; an interrupt
                        // during the sleep skips that cycle's count increment.
                        if (mStartAdv) {
                            mBluetoothUtil.advertising(mData);
                            try {
                                Thread.sleep(300);
                                mAdvCount++;

                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // Once the count passes ten, advertising stops and the worker blocks until
                        // the next startSendData or stopThread call.
                        if (mAdvCount > 10) {
                            mBluetoothUtil.stopAdvertising();
                            mStartAdv = false;
                            threadLock();
                        }

                        if (first) {
                            threadLock();
                            first = false;
                        }
                    }

                }
            };
            mBleThread.start();
        }
    }

    /**
     * Waits on mLock only while the thread flag is set, so after stopThread it returns at once and
     * the loop can exit.
     */
    public void threadLock() {
        synchronized (mLock) {
            try {
                if (mStartThread) {
                    mLock.wait();
                }
                Log.e(LampConfig.FanTag, "threadLock: ------------------>");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Wakes at most one thread waiting on mLock.
     */
    public void threadNotify() {
        synchronized (mLock) {
            mLock.notify();
            Log.e(LampConfig.FanTag, "threadNotify: ------------------>");
        }
    }

    /**
     * 发送广播
     */
    public void startSendData(byte[] data) {
        // When Bluetooth is off, only a toast is shown and the frame is dropped.
        if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            // Resetting the count lets a frame sent in the middle of a burst get its own full run;
            // if the worker isn't waiting, the notify has no effect and the loop picks up the new
            // mData on its next pass.
            mAdvCount = 0;
            this.mData = data;
            mStartAdv = true;
            threadNotify();
        } else {
            Toast.makeText(mContext, mContext.getString(R.string.hint_open_bluetooth), Toast.LENGTH_SHORT).show();
        }
    }

    public void stopThread() {
        // The flag is cleared before notifying so the woken worker does not wait again and leaves
        // its loop, possibly after finishing a 300 ms sleep.
        mStartThread = false;
        threadNotify();
    }

}
