package me.dm7.barcodescanner.zxing;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.zxing.Result;

/**
 * Stand-in for the camera scanner view, which no registry here serves: the camera is a device.
 * It holds only the members Scanner calls and shows an empty frame; a run hands the handler a
 * Result holding the QR text, as the camera view would.
 */
public class ZXingScannerView extends FrameLayout {
    public interface ResultHandler {
        void handleResult(Result result);
    }

    public ZXingScannerView(Context context) {
        super(context);
    }

    /**
     * The handler is dropped here, while the library's view calls it.
     */
    public void setResultHandler(ResultHandler resultHandler) {
    }

    public void startCamera() {
    }

    public void stopCamera() {
    }

    public void resumeCameraPreview(ResultHandler resultHandler) {
    }
}
