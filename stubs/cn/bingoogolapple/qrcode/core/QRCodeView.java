// Stand-in for the QR scanner view: runs the platform camera's preview and hands frames to the decoder while spotting.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public abstract class QRCodeView extends FrameLayout implements Camera.PreviewCallback {
    public interface Delegate {
        void onScanQRCodeSuccess(String result);
    }

    public Delegate delegate;
    public Camera camera;
    public boolean spotting, showRect;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint();

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(0xFFFFFFFF);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void startCamera() {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            if (camera != null) {
                // Preview frames go to an off-screen SurfaceTexture, so this view shows no camera
                // image, while the library's view shows the live preview inside itself.
                camera.setPreviewTexture(new SurfaceTexture(0));
            }
        } catch (Exception e) {
            Log.e("QRCodeView", "camera", e);
        }
        if (camera != null) {
            camera.startPreview();
        }
    }

    public void stopCamera() {
        spotting = false;
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void startSpot() {
        spotting = true;
        if (camera != null) {
            camera.setOneShotPreviewCallback(this);
        }
    }

    public void startSpotAndShowRect() {
        showRect = true;
        invalidate();
        startSpot();
    }

    /** Each preview frame is decoded off the main thread; a hit stops spotting and goes to the delegate. */
    @Override
    public void onPreviewFrame(final byte[] data, final Camera cam) {
        if (!spotting || data == null) {
            return;
        }
        final Camera.Size size = cam.getParameters().getPreviewSize();
        new Thread(() -> {
            final String result = processData(data, size.width, size.height);
            main.post(() -> {
                if (!spotting) {
                    return;
                }
                if (result != null) {
                    spotting = false;
                    if (delegate != null) {
                        delegate.onScanQRCodeSuccess(result);
                    }
                } else if (camera != null) {
                    camera.setOneShotPreviewCallback(QRCodeView.this);
                }
            });
        }).start();
    }

    /** Decodes one grey-first (NV21) frame; null if it holds no code. */
    public abstract String processData(byte[] data, int width, int height);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showRect) {
            // Only a fixed white square, 60% of the shorter side, is drawn here, while the library
            // styles its scan box from the view's XML attributes.
            float side = Math.min(getWidth(), getHeight()) * 0.6f;
            canvas.drawRect((getWidth() - side) / 2, (getHeight() - side) / 2, (getWidth() + side) / 2, (getHeight() + side) / 2, paint);
        }
    }
}
