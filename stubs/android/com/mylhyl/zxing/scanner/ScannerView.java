// Small stand-in for the mylhyl zxing scanner library (com.mylhyl.zxing.scanner), written for this project.
// Plain stand-in: there is no camera here, so nothing is scanned; decoded text is fed in with onDecoded(String).
package com.mylhyl.zxing.scanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.result.ResultParser;

import java.nio.charset.Charset;

/**
 * Draws an empty dark viewfinder with a frame. Between onResume() and onPause() it is "scanning":
 * onDecoded(text) then reports text as a QR code to the OnScannerCompletionListener, as a real
 * camera decode would.
 */
public class ScannerView extends FrameLayout {

    private OnScannerCompletionListener listener;
    private boolean scanning;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ScannerView(Context context) {
        this(context, null);
    }

    public ScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.BLACK);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.GREEN);
        framePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
    }

    public void setOnScannerCompletionListener(OnScannerCompletionListener listener) {
        this.listener = listener;
    }

    /** Starts scanning (the activity's onResume). */
    public void onResume() {
        scanning = true;
    }

    /** Stops scanning (the activity's onPause). */
    public void onPause() {
        scanning = false;
    }

    public boolean isScanning() {
        return scanning;
    }

    /**
     * Feeds a decoded QR code text, as the camera decoder would. Reported to the listener only
     * while scanning (after onResume, before onPause); returns whether it was reported.
     */
    public boolean onDecoded(String text) {
        if (!scanning || listener == null || text == null) {
            return false;
        }
        Result rawResult = new Result(text, text.getBytes(Charset.forName("UTF-8")), new ResultPoint[0],
                BarcodeFormat.QR_CODE, System.currentTimeMillis());
        listener.OnScannerCompletion(rawResult, ResultParser.parseResult(rawResult), null);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = Math.min(getWidth(), getHeight()) * 3 / 5;
        int left = (getWidth() - size) / 2;
        int top = (getHeight() - size) / 2;
        canvas.drawRect(left, top, left + size, top + size, framePaint);
    }
}
