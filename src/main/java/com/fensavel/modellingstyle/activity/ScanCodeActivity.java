/*
 * Shows a camera QR scanner and stores the first non-empty decoded text under "codeResult" in the
 * private "band" preferences, then closes the screen. The camera runs between onStart and onStop,
 * and the view's delegate sends each decoded result to onScanQRCodeSuccess.
 */
package com.fensavel.modellingstyle.activity;

import android.content.SharedPreferences;
import android.os.Bundle;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.fensavel.modellingstyle.R;

import common.app.util.CommonUtil;

import common.tool.util.ToastUtil;

/*****
 * 扫描二维码，结果存入手环配置
 */
public class ScanCodeActivity extends BaseActivity implements QRCodeView.Delegate {
    public ZXingView qrCodeView;

    /**
     * Editor for the private "band" preferences file, opened once in onCreate and reused for each
     * save.
     */
    public SharedPreferences.Editor editor ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_code);
        qrCodeView = findViewById(R.id.zv_my_scan);
        qrCodeView.setDelegate(this);
        editor  = getSharedPreferences("band", MODE_PRIVATE).edit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        qrCodeView.stopCamera();
        qrCodeView.setDelegate(null);
    }

    @Override
    public void onStart() {
        super.onStart();
        qrCodeView.startCamera();
        qrCodeView.startSpotAndShowRect();
    }

    @Override
    public void onStop() {
        super.onStop();
        qrCodeView.stopCamera();
    }




    @Override
    public void onScanQRCodeSuccess(String result) {
        ToastUtil.show("结果为"+result);
        // An empty result keeps the screen open, and scanning resumes through startSpot below.
        if(!CommonUtil.helper.isEmpty(result)){
            editor.putString("codeResult",result);
            editor.apply();
            finish();
        }
        qrCodeView.startSpot();
    }
}
