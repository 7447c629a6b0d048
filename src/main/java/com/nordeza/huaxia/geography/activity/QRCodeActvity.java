/*
 * Scans QR codes with a ScannerView. On a result it shows the decoded text, shows a success toast
 * and passes the text to CommonUtils.openUrl. The scanner is started and stopped with the activity
 * through onResume and onPause.
 */
package com.nordeza.huaxia.geography.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.mylhyl.zxing.scanner.ScannerView;
import com.mylhyl.zxing.scanner.OnScannerCompletionListener;
import com.nordeza.huaxia.geography.R;
import com.nordeza.huaxia.geography.utils.CommonUtils;
import com.nordeza.huaxia.geography.utils.ToastUtils;

public class QRCodeActvity extends BaseActivity{
    private ScannerView scannerView;
    private TextView resultText;
    @Override
    public void initData() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.qrcode_layout;
    }

    @Override
    public void initViews() {
        ((TextView)findViewById(R.id.title)).setText(getResources().getString(R.string.app_name));
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // onResume and onPause both use scannerView, so it has to be assigned here before those
        // calls.
        scannerView = (ScannerView) findViewById(R.id.scanner_view);
        resultText = (TextView) findViewById(R.id.textView);
        scannerView.setOnScannerCompletionListener(new OnScannerCompletionListener() {
            //扫描结果回调
            @Override
            public void OnScannerCompletion(Result result, ParsedResult parsedResult, Bitmap barcode) {
                parsedResult.getType();
                resultText.setText("扫描结果:\n\n" + result.getText());
                ToastUtils.showCenterToast("扫描成功",QRCodeActvity.this);
                // The decoded text is passed on unchanged, after it is shown on screen.
                CommonUtils.openUrl(result.getText(),QRCodeActvity.this,false);
            }
        });
    }

    @Override
    public void onResume() {
        // Paired with scannerView.onPause() in onPause, so each call runs once per resume and pause
        // cycle.
        scannerView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        // As in onResume, the scanner call comes before the superclass call.
        scannerView.onPause();
        super.onPause();
    }
}
