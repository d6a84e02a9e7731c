/*
 * Scans a QR code, either live from the camera or from a picked image, and returns the decoded
 * text to the caller. The camera path is driven by the ZXing embedded CaptureManager, which reads
 * its options from the launching Intent. It needs every lifecycle, permission and saved-state
 * callback forwarded to it. The album path opens a content picker and decodes the chosen image
 * itself in onActivityResult. It finishes with RESULT_OK and the text only when decoding succeeds.
 */
package com.zenvabex.lamp.activity.about;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.zenvabex.lamp.R;
import com.zenvabex.lamp.activity.base.BaseActivity;
import com.zenvabex.lamp.config.LampConfig;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.io.InputStream;

/**
 * 扫码页：相机扫码（IntentIntegrator的扫码界面），或从相册选图识别二维码
 */
public class ScanActivity extends BaseActivity {
    /**
     * Request code for the image picker, used to pick out its result in onActivityResult.
     */
    private static final int REQUEST_CODE_ALBUM = 2;

    private CaptureManager mCaptureManager;
    private DecoratedBarcodeView mBarcodeView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        mBarcodeView = findViewById(R.id.zxing_barcode_scanner);
        mCaptureManager = new CaptureManager(this, mBarcodeView);
        // Passing savedInstanceState lets the manager restore its state after recreation; decode()
        // then starts looking for a code in the camera preview.
        mCaptureManager.initializeFromIntent(getIntent(), savedInstanceState);
        mCaptureManager.decode();
        findViewById(R.id.button_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_CODE_ALBUM);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and a missing Intent are ignored, and the camera
        // scan keeps running.
        if (requestCode != REQUEST_CODE_ALBUM || resultCode != RESULT_OK || data == null) {
            return;
        }
        // Stays null unless every step below succeeds. Any exception lands in the catch, for
        // example a null bitmap from an unreadable image, or a picture that holds no QR code.
        String text = null;
        try {
            InputStream input = getContentResolver().openInputStream(data.getData());
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // The whole image is copied as one ARGB int per pixel, e.g. 1000 by 800 gives 800000
            // entries. RGBLuminanceSource turns these into grey values for the binarizer.
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)));
            text = new QRCodeReader().decode(binaryBitmap).getText();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On failure the user sees a toast and the screen stays open for another try.
        if (text == null) {
            Toast.makeText(this, getString(R.string.alert_text_isEmpty), Toast.LENGTH_LONG).show();
            return;
        }
        Intent result = new Intent();
        result.putExtra(LampConfig.INTENT_EXTRA_KEY_QR_SCAN, text);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCaptureManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCaptureManager.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCaptureManager.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mCaptureManager.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mCaptureManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys that the barcode view consumes stop here; all others go on to the normal activity
        // handling.
        return mBarcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
