/*
 * Sends byte packets as non-connectable BLE advertisements. getIntstance returns an instance only
 * when Bluetooth is on and the phone supports advertising. Otherwise it starts the matching screen
 * and returns null, so callers must check for null. Each advertising call replaces the current
 * broadcast, and both methods pass the same callback object, which the advertiser uses to identify
 * it.
 */
package com.zenvabex.lamp.service;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zenvabex.lamp.activity.about.DialogActivity;
import com.zenvabex.lamp.config.LampConfig;

import java.util.Arrays;

/**
 * 以不可连接的BLE广播发送25字节的数据包：前两个字节作为厂商ID，其余为厂商数据
 */
public class BluetoothUtil {
    private static final String TAG = "BluetoothUtil";

    private final BluetoothLeAdvertiser mAdvertiser;

    /**
     * Fastest interval, highest power, no connections; timeout 0 keeps the broadcast running until
     * it is stopped.
     */
    private final AdvertiseSettings mSettings = new AdvertiseSettings.Builder()
            .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
            .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)
            .setConnectable(false)
            .setTimeout(0)
            .build();

    private final AdvertiseCallback mCallback = new AdvertiseCallback() {
        @Override
        public void onStartFailure(int errorCode) {
            Log.e(TAG, "onStartFailure: " + errorCode);
        }
    };

    private BluetoothUtil(BluetoothLeAdvertiser advertiser) {
        mAdvertiser = advertiser;
    }

    /**
     * 蓝牙未开启时请求开启（OPEN_BLUETOOTH），手机不支持广播时提示重启（BLE_BIND_FAIL），两者都返回null
     */
    public static BluetoothUtil getIntstance(Context context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (!adapter.isEnabled()) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            ((Activity) context).startActivityForResult(intent, LampConfig.OPEN_BLUETOOTH);
            return null;
        }
        BluetoothLeAdvertiser advertiser = adapter.getBluetoothLeAdvertiser();
        if (advertiser == null) {
            Intent intent = new Intent(context, DialogActivity.class);
            intent.putExtra(LampConfig.LOGIN_RESULT, LampConfig.BLE_BIND_FAIL);
            context.startActivity(intent);
            return null;
        }
        return new BluetoothUtil(advertiser);
    }

    public synchronized void advertising(byte[] data) {
        // Stopping first lets the same callback start again. synchronized keeps each stop and
        // start pair from interleaving across threads.
        mAdvertiser.stopAdvertising(mCallback);
        // Bytes 0 and 1 form the id little-endian, e.g. 0x34 then 0x12 gives 0x1234. Bytes 2
        // onward are the payload, so data needs at least two bytes.
        int manufacturerId = (data[0] & 0xFF) | (data[1] & 0xFF) << 8;
        AdvertiseData advertiseData = new AdvertiseData.Builder()
                .addManufacturerData(manufacturerId, Arrays.copyOfRange(data, 2, data.length))
                .build();
        mAdvertiser.startAdvertising(mSettings, advertiseData, mCallback);
    }

    public synchronized void stopAdvertising() {
        mAdvertiser.stopAdvertising(mCallback);
    }
}
