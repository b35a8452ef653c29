// Stand-in for QRCodeReaderView (not served): lets the app's code run.
package com.dlazaro66.qrcodereaderview;

import android.content.Context;
import android.graphics.PointF;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Camera view that reads QR codes. Here it only opens the device camera for the preview (and the
 * torch); it decodes nothing, so onQRCodeRead is only called by whoever hands a code in.
 */
public class QRCodeReaderView extends FrameLayout {

    public interface OnQRCodeReadListener {
        void onQRCodeRead(String text, PointF[] points);

        void cameraNotFound();

        void QRCodeNotFoundOnCamImage();
    }

    private OnQRCodeReadListener listener;
    private final CameraManager cameraManager = new CameraManager();

    public QRCodeReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnQRCodeReadListener(OnQRCodeReadListener listener) {
        this.listener = listener;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cameraManager.release();
    }

    /** The device camera behind the view, opened on the first preview. */
    public class CameraManager {
        private Camera camera;

        public void startPreview() {
            if (camera == null) {
                try {
                    camera = Camera.open();
                } catch (RuntimeException e) {
                    camera = null;
                }
            }
            if (camera != null) {
                camera.startPreview();
            } else if (listener != null) {
                listener.cameraNotFound();
            }
        }

        public void stopPreview() {
            if (camera != null) {
                camera.stopPreview();
            }
        }

        public boolean isOpen() {
            return camera != null;
        }

        public Camera getCamera() {
            return camera;
        }

        void release() {
            if (camera != null) {
                camera.release();
                camera = null;
            }
        }
    }
}
