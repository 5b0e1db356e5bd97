package com.symevo.aoboscanner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.symevo.aoboscanner.viewmodel.ApplicantViewModel;
import com.symevo.camera.util.Constants;
import com.symevo.camera.util.ScannerDialog;
import com.symevo.camera.util.ScannerExecutor;
import com.symevo.camera.util.ScannerHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 扫描界面：选择护照或身份证，相机预览的每一帧在后台做本地检查（ScannerExecutor），
 * 找到目标后与选择的图片一样交给 ScannerDialog 识别、保存并打开详细信息界面。
 * 非法用户不能扫描。
 */
public class ScannerFragment extends Fragment implements View.OnClickListener, SurfaceHolder.Callback,
        Camera.PreviewCallback, ScannerExecutor.YouDaoCallback, ScannerDialog.ScannerAfterWork {
    private static final int REQUEST_CAMERA = 1;
    static final int REQUEST_PICK_IMAGE = 2;
    /** 同时进行本地检查的帧数上限 */
    private static final int MAX_RUNNING_CHECKS = 2;
    private static final String SCANNER_DIALOG_TAG = "scannerDialog";
    /** 找到目标的帧保存在缓存目录中，交给 ScannerDialog */
    private static final String FOUND_FRAME_FILE = "scanned_frame.png";

    private OnScannerInteractionListener mListener;
    private RadioButton passportBtn;
    private Button pickImageBtn;
    private TextView hintText;
    private SurfaceHolder surfaceHolder;
    private boolean surfaceReady;
    private Camera camera;
    private int cameraOrientation;
    private int previewWidth;
    private int previewHeight;
    private boolean isValidUser;
    private boolean hasAskedPermission;
    private String ocrFilePath;

    public ScannerFragment() {
        // Required empty public constructor
    }

    public static ScannerFragment newInstance() {
        return new ScannerFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof OnScannerInteractionListener) {
            mListener = (OnScannerInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnScannerInteractionListener");
        }
        mListener.onScannerInteraction(getString(R.string.title_scanner));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scanner, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        passportBtn = view.findViewById(R.id.scan_passport);
        hintText = view.findViewById(R.id.scan_hint);
        pickImageBtn = view.findViewById(R.id.pick_image);
        pickImageBtn.setOnClickListener(this);
        surfaceHolder = ((SurfaceView) view.findViewById(R.id.camera_preview)).getHolder();
        surfaceHolder.addCallback(this);

        // 先用保存的用户状态，之后跟随设置界面的确认结果
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(Constants.USER_REFERENCE,
                Context.MODE_PRIVATE);
        setValidUser(sharedPreferences.getBoolean(Constants.USER_STATUS, false));
        ApplicantViewModel applicantViewModel = ViewModelProviders.of(getActivity()).get(ApplicantViewModel.class);
        applicantViewModel.getValidUser().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean valid) {
                setValidUser(valid != null && valid);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // 从详细信息界面返回后继续扫描
        if (getParentFragmentManager().findFragmentByTag(SCANNER_DIALOG_TAG) == null) {
            restart();
        }
        startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopCamera();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /** 非法用户不能扫描：关闭相机和选择图片按钮 */
    private void setValidUser(boolean valid) {
        isValidUser = valid;
        pickImageBtn.setEnabled(valid);
        hintText.setText(valid ? R.string.scan_hint : R.string.scan_invalid_user);
        if (!valid) {
            stopCamera();
        } else if (hasCameraPermission()) {
            startCamera();
        } else if (!hasAskedPermission) {
            hasAskedPermission = true;
            requestPermissions(new String[]{android.Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    private boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CAMERA) return;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else {
            hintText.setText(R.string.scan_no_camera);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pick_image) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, getString(R.string.pick_image_title)),
                    REQUEST_PICK_IMAGE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == Activity.RESULT_OK
                && data != null && data.getData() != null) {
            showScannerDialog(data.getData());
        }
    }

    /** 图片交给 ScannerDialog：显示、本地检查、识别、保存后打开详细信息界面 */
    private void showScannerDialog(Uri imageUri) {
        ScannerDialog scannerDialog = ScannerDialog.newInstance(getString(R.string.checking_image));
        scannerDialog.setImageUrl(imageUri);
        scannerDialog.setPassport(passportBtn.isChecked());
        scannerDialog.setAfterWork(this);
        scannerDialog.show(getParentFragmentManager(), SCANNER_DIALOG_TAG);
    }

    // ---- 相机预览 ----

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        surfaceReady = true;
        startCamera();
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        surfaceReady = false;
        stopCamera();
    }

    private void startCamera() {
        if (camera != null || !surfaceReady || !isValidUser || !isResumed() || !hasCameraPermission()) return;
        try {
            int cameraId = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraId = i;
                    break;
                }
            }
            Camera.getCameraInfo(cameraId, info);
            camera = Camera.open(cameraId);
            // 竖屏显示，预览帧按相机的安装角度旋转后再检查
            cameraOrientation = info.orientation;
            camera.setDisplayOrientation(cameraOrientation);
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getSupportedFocusModes() != null && parameters.getSupportedFocusModes()
                    .contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewWidth = size.width;
            previewHeight = size.height;
            camera.setPreviewDisplay(surfaceHolder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            stopCamera();
            hintText.setText(R.string.scan_no_camera);
        }
    }

    private void stopCamera() {
        if (camera == null) return;
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (!isValidUser || ScannerExecutor.hasFoundTarget || ScannerExecutor.runningNum >= MAX_RUNNING_CHECKS) {
            return;
        }
        Bitmap frame = frameToBitmap(data);
        if (frame != null) {
            scanFrame(frame);
        }
    }

    /** NV21 预览帧转换成 Bitmap，并旋转成屏幕上看到的方向 */
    private Bitmap frameToBitmap(byte[] data) {
        YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21, previewWidth, previewHeight, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        yuvImage.compressToJpeg(new Rect(0, 0, previewWidth, previewHeight), 90, out);
        byte[] jpeg = out.toByteArray();
        Bitmap frame = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (frame == null || cameraOrientation == 0) return frame;
        Matrix matrix = new Matrix();
        matrix.postRotate(cameraOrientation);
        return Bitmap.createBitmap(frame, 0, 0, frame.getWidth(), frame.getHeight(), matrix, true);
    }

    /**
     * 一帧交给后台的本地检查：检查 getTargetBitmap 的区域，找到目标后整帧送去识别
     */
    void scanFrame(Bitmap frame) {
        if (ocrFilePath == null) {
            ocrFilePath = ((ScanApplication) getActivity().getApplication()).getOcrFilePath();
        }
        boolean isPassport = passportBtn.isChecked();
        ScannerExecutor scannerExecutor = new ScannerExecutor(ocrFilePath, isPassport);
        scannerExecutor.setYoudaoImage(frame);
        scannerExecutor.setYouDaoCallback(this);
        scannerExecutor.execute(ScannerHelper.getTargetBitmap(frame, isPassport));
    }

    /**
     * 本地检查通过的帧：保存成图片，和选择的图片一样交给 ScannerDialog
     */
    @Override
    public void requestToYouDao(Bitmap targetImage) {
        if (!isAdded() || isStateSaved()) return;
        File frameFile = new File(getContext().getCacheDir(), FOUND_FRAME_FILE);
        try (OutputStream out = new FileOutputStream(frameFile)) {
            targetImage.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            restart();
            return;
        }
        showScannerDialog(Uri.fromFile(frameFile));
    }

    /** 重新开始扫描 */
    @Override
    public void restart() {
        ScannerExecutor.hasFoundTarget = false;
    }

    @Override
    public void postCloseDialog(boolean isClose) {
        if (isClose) {
            restart();
        }
    }

    public interface OnScannerInteractionListener {
        void onScannerInteraction(String title);
    }
}
