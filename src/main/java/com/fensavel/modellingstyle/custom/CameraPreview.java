/*
 * Shows a live camera preview on its own surface and saves still photos to DCIM/camera in external
 * storage. surfaceCreated opens the camera and sizes it through setupCamera, which also resizes
 * this view, then starts preview and one autofocus. surfaceChanged reattaches the preview, and
 * surfaceDestroyed releases the camera and clears the field so the next creation reopens it.
 * takePicture and the three picture callbacks share the camera field and the previewing flag: the
 * flag is cleared while a capture is in flight and set again once saveCallback restarts the
 * preview.
 */
package com.fensavel.modellingstyle.custom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import util.Utils;

import util.PathUtils;
import util.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback,Camera.AutoFocusCallback {
    public Context context;
    public SurfaceHolder holder;
    public Camera camera;
    /**
     * True only while a preview runs and no capture is pending; takePicture ignores calls while it
     * is false.
     */
    public boolean previewing=false;
    public CameraPreview(Context context){
        this(context,null);
    }
    public CameraPreview(Context context, AttributeSet attrs){
        super(context, attrs,0);
        this.context=context;
        holder=this.getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // The pattern has one-second resolution, so two shots within the same second map to the
        // same file name.
        dateFormat=new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
    }
    // Exact aspect-ratio match first, otherwise the first 4:3 size.
    public final Camera.Size findBestSize(List<Camera.Size> sizes,float ratio){
        // Ratios are compared with exact float equality. This still matches sizes of the same
        // shape because IEEE division rounds the same rational to the same float: 1920/1080 and
        // 1280/720 both give 1.7777778. The method returns null when nothing matches or the list
        // is empty.
        Camera.Size bestSize = null;

        for (Camera.Size s : sizes) {
            float sizeRatio = (float) s.width / s.height;
            if (sizeRatio - ratio == 0) {
                bestSize = s;
                break;
            }
        }
        if (bestSize == null) {
            for (Camera.Size s : sizes) {
                float sizeRatio = (float) s.width / s.height;
                if (sizeRatio == 4f/3) {
                    bestSize = s;
                    break;
                }
            }
        }
        return bestSize;
    }

    /**
     * Configures the camera for a portrait screen of the given size and resizes this view to the
     * chosen picture's aspect. Every setter acts on a local Parameters copy; nothing reaches the
     * camera until setParameters at the end.
     */
    public final void setupCamera(Camera _camera,int width,int height){
        // Height over width, because picture sizes are listed landscape (width > height): a
        // 1080x1920 screen gives 1.7778, which matches a 1920x1080 size.
        float ratio = (float) height / width;
        Camera.Parameters parameters=_camera.getParameters();
        List<Camera.Size> supportedPic=parameters.getSupportedPictureSizes();
        Camera.Size bestSize = findBestSize(supportedPic, ratio);
        if (bestSize == null ) {
            // Falls back to the camera's current picture size, so bestSize is non-null from here
            // on.
            bestSize = parameters.getPictureSize();
        }
        parameters.setPictureSize(bestSize.width, bestSize.height);
        // View width follows the picture's rotated aspect at full screen height: 1920x1080 with
        // height 1920 gives 1080/1920*1920 = 1080, and the 4:3 fallback 1600x1200 gives 0.75*1920
        // = 1440.
        int w=(int)(( (float) bestSize.height/bestSize.width)*height);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                w,
                height
        );
        setLayoutParams(layoutParams);
        bestSize = findBestSize(parameters.getSupportedPreviewSizes(), ratio);
        // With no matching preview size the camera keeps its current one.
        if (bestSize != null) {
            parameters.setPreviewSize(bestSize.width, bestSize.height);
        }
        parameters.setPictureFormat(ImageFormat.JPEG);
        parameters.setJpegQuality(100);
        List<String> focusList=parameters.getSupportedFocusModes();
        if(focusList.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)){
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        _camera.cancelAutoFocus();
        // Rotates the preview 90 degrees for a portrait-held device; saved images are rotated
        // separately in saveCallback.
        _camera.setDisplayOrientation(90);
        _camera.setParameters(parameters);
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // Only a successful focus reapplies the setup; a failed one leaves the camera as it is.
        if(success){
            setupCamera(this.camera, Utils.getScreenWidth(),Utils.getScreenHeight());
            camera.cancelAutoFocus();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Without a surface there is nothing to attach the preview to.
        if(holder.getSurface()==null){
            return ;
        }
        // Relies on surfaceCreated having set camera. The preview is stopped, reattached to the
        // holder and restarted; an IOException is only printed and the preview is started
        // regardless.
        camera.stopPreview();
        try{
            camera.setPreviewDisplay(holder);
        }catch (IOException e){
            e.printStackTrace();
        }
        camera.startPreview();
        previewing=true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // An existing camera is kept, so a repeated callback does not open it twice.
        if(camera==null){
            camera=Camera.open();
            setupCamera(camera, Utils.getScreenWidth(),Utils.getScreenHeight());
            try{
                camera.setPreviewDisplay(holder);
            }catch (IOException e){
                e.printStackTrace();
            }
            camera.startPreview();
            // autoFocus is only valid while preview is active, so it follows startPreview; the
            // result arrives in onAutoFocus.
            camera.autoFocus(this);
            previewing=true;
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if(camera!=null){
            camera.stopPreview();
            // Releasing frees the device; nulling the field lets surfaceCreated reopen it and
            // turns takePicture into a no-op meanwhile.
            camera.release();
            camera=null;
        }
    }
    // Takes one picture; saveCallback restarts the preview afterwards.
    public void takePicture(){
        if(camera!=null&&previewing){
            // Cleared before the call, so a second tap cannot start another capture until
            // saveCallback restarts the preview.
            previewing=false;
            camera.takePicture(shutterCallback,rawPictureCallback,saveCallback);
        }
    }
    public Camera.ShutterCallback shutterCallback=new Camera.ShutterCallback() {
        public void onShutter() {
            Log.e("CameraSurfaceView","onShutter: ");
        }
    };
    public Camera.PictureCallback rawPictureCallback=new Camera.PictureCallback() {
        public void onPictureTaken(byte[] data,Camera _camera) {
            Log.e("CameraSurfaceView","onPictureTaken: ");
        }
    };
    public SimpleDateFormat dateFormat;
    public Camera.PictureCallback saveCallback=new Camera.PictureCallback() {
        public void onPictureTaken(byte[] data,Camera _camera) {
            Bitmap bmp = Utils.bytesToBitmap(data);
            // A null decode skips saving; the preview is restarted either way.
            if(bmp!=null){
                String fileName = dateFormat.format(new Date());
                String path = PathUtils.getExternalStoragePath()+File.separator+"DCIM"+File.separator+"camera/IMG_" + fileName + ".jpg";
                File file = new File(path);
                Matrix matrix = new Matrix();
                // Rotates the decoded image 90 degrees to match the portrait preview orientation
                // set in setupCamera.
                matrix.postRotate(90);
                Bitmap resizeBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                // If a file with this name already exists (a second shot in the same second),
                // nothing is written or broadcast.
                if (!file.exists() && Utils.saveBitmap(resizeBitmap,path, Bitmap.CompressFormat.JPEG)) {
                    // The scan below adds the saved file to the gallery.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(new File(path));
                    intent.setData(uri);
                    context.sendBroadcast(intent);
                    ToastUtils.showShort("保存成功");
                }
                resizeBitmap.recycle();
            }
            // The preview stops after takePicture, so it is restarted here; setting previewing
            // back to true re-enables takePicture.
            camera.stopPreview();
            camera.startPreview();
            previewing = true;
        }
    };
}
