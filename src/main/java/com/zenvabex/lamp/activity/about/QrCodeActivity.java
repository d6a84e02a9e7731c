/*
 * Shows a QR code for the current device and its groups, with screen brightness forced to full
 * while the screen is visible. initView builds a User from LampData and a stored parent id, turns
 * it into JSON with Gson, passes that through Des3.encode and draws the result with createQRCode.
 * Brightness is raised in initView and again in onRestart, and handed back to the system level in
 * onStop.
 */
package com.zenvabex.lamp.activity.about;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zenvabex.lamp.R;
import com.zenvabex.lamp.activity.base.BaseActivity;
import com.zenvabex.lamp.config.LampConfig;
import com.zenvabex.lamp.config.LampData;
import com.zenvabex.lamp.entity.GroupInfo;
import com.zenvabex.lamp.entity.MyGroup;
import com.zenvabex.lamp.entity.User;
import com.zenvabex.lamp.util.CryptographyUtil;
import com.zenvabex.lamp.util.Des3;
import com.zenvabex.lamp.util.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class QrCodeActivity extends BaseActivity {

    @Bind(R.id.imageview_qrcode_back)
    ImageView imageViewQrcodeBack;
    @Bind(R.id.imageview)
    ImageView mImageView;
    @Bind(R.id.textview_id)
    TextView mTextViewId;
    @Bind(R.id.imageview_icon)
    ImageView mImageviewIcon;

    /**
     * Set by setBrightnessMax and reused by normalBrightness, so setBrightnessMax has to run
     * first; initView calls it during onCreate.
     */
    WindowManager.LayoutParams windowLayoutParams;
    Window window;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        ButterKnife.bind(this);
        initView();
        initEvent();
    }

    @Override
    public void initView() {
        SharedPreferencesUtils sharedPreferencesUtils = SharedPreferencesUtils.getInstance(mContext);
        setBrightnessMax();
        User user = new User();
        user.setUuid(LampData.mDeviceUUId);
        String parentUuidString = sharedPreferencesUtils.readSharedPreferences(LampConfig.SP_CURRENT_UUID);
        user.setParentUuid(parentUuidString);
        // Every entry of groupInfoList, the first one included, is copied into the QR data as a
        // GroupInfo holding only the id and the name.
        List<GroupInfo> groupInfoList = new ArrayList<>();
        for (MyGroup myGroup : LampData.groupInfoList) {
            GroupInfo groupInfo = new GroupInfo();
            groupInfo.setGroupId(myGroup.getGroupId());
            groupInfo.setName(myGroup.getName());
            groupInfoList.add(groupInfo);
        }
        user.setGroupInfos(groupInfoList);
        Bitmap qrCode = null;
        try {
            CryptographyUtil.encrypt_3DES(new Gson().toJson(user));
            // Any failure while building the code is only printed, leaving qrCode null, so the
            // image view is cleared rather than the screen failing.
            qrCode = QrCodeActivity.createQRCode(Des3.encode(new Gson().toJson(user)), 300);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mImageView.setImageBitmap(qrCode);
        // Only the part after the last '-' is shown, so a uuid of a-b-c appears as id:c, and a
        // value without '-' is shown whole. With an empty or null uuid, the icon stays visible and
        // the text keeps its layout value.
        if (!TextUtils.isEmpty(user.getUuid())) {
            String[] uuidArray = user.getUuid().split("-");
            mTextViewId.setText("id:" + uuidArray[uuidArray.length - 1]);
            mImageviewIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void initEvent() {
        imageViewQrcodeBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Encodes url as a UTF-8 QR code of the requested square size and paints set modules opaque
     * black. Unset pixels stay 0, which in ARGB_8888 is fully transparent. The size is read back
     * from the BitMatrix rather than assumed to equal widthAndHeight.
     */
    public static Bitmap createQRCode(String url, int widthAndHeight) throws Exception {
        Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
        hst.put(EncodeHintType.CHARACTER_SET, "utf-8");// 设置字符编码
        BitMatrix matrix = new MultiFormatWriter().encode(url, BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight, hst);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                // get takes the column first and then the row, and the row-major index is i *
                // width + j. In a 300-wide matrix, row 2 column 5 is pixel 605.
                if (matrix.get(j, i)) {
                    pixels[i * width + j] = 0xff000000;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        setBrightnessMax();
    }

    @Override
    protected void onStop() {
        super.onStop();
        normalBrightness();
    }

    public void setBrightnessMax() {
        window = this.getWindow();
        windowLayoutParams = window.getAttributes();
        windowLayoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;// 屏幕亮度值调为最大
        window.setAttributes(windowLayoutParams);
    }

    /**
     * Clears the brightness override so the system setting applies again. It uses the window and
     * params saved by setBrightnessMax.
     */
    public void normalBrightness() {
        windowLayoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;//正常屏幕亮度值
        window.setAttributes(windowLayoutParams);
    }
}
