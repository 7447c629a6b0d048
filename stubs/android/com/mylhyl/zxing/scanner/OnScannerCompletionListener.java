// Small stand-in for the mylhyl zxing scanner library (com.mylhyl.zxing.scanner), written for this project.
package com.mylhyl.zxing.scanner;

import android.graphics.Bitmap;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

public interface OnScannerCompletionListener {
    /** A code was read: the raw result, its parsed form, and the frame it came from (may be null). */
    void OnScannerCompletion(Result rawResult, ParsedResult parsedResult, Bitmap barcode);
}
