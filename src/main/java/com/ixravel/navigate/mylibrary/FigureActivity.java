/*
 * Lets the user take a camera photo or pick a gallery image, crops it to a square, shows it,
 * uploads it and returns the figure string from the upload response to the caller. Control runs
 * through request codes: a camera (17) or gallery (18) result leads to cropImage, and its result
 * (19) leads to showCroppedImage and uploadFigure, which ends in finishWithResult. filePath is the
 * state shared along this chain. It names the camera photo and then the crop output that is
 * uploaded, and it is saved and restored so the chain survives recreation.
 */
package com.ixravel.navigate.mylibrary;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixravel.navigate.mylibrary.util.BitmapManager;
import com.ixravel.navigate.mylibrary.util.FileUtils;
import com.ixravel.navigate.mylibrary.util.HttpManager;
import com.ixravel.navigate.mylibrary.util.StoragePaths;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户的头像编辑界面
 */
public class FigureActivity extends BaseActivity {

    private ImageView figureImage;
    protected String filePath;
    protected int outputX = 200;
    protected int outputY = 200;
    protected HttpManager httpManager;
    public static final String imageDir = StoragePaths.IMAGE_DIR;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if(id == R.id.camera_btn){
                openCamera();
            }else if(id == R.id.gallery_btn){
                openGallery();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_figure);
        if(savedInstanceState != null){
            // This is restored before any result arrives, so case 17 in onActivityResult still
            // finds the photo if the activity was destroyed while the camera ran.
            filePath = savedInstanceState.getString("file_path");
        }
        httpManager = HttpManager.getInstance();
        initViews();
    }

    @Override
    protected void initViews() {
        setupBackButton();
        figureImage = (ImageView) findViewById(R.id.figure_img);
        bindButtons();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("file_path",filePath);
        super.onSaveInstanceState(outState);
    }

    private void bindButtons() {
        TextView cameraBtn = (TextView) findViewById(R.id.camera_btn);
        TextView galleryBtn = (TextView) findViewById(R.id.gallery_btn);
        cameraBtn.setOnClickListener(clickListener);
        galleryBtn.setOnClickListener(clickListener);
    }

    /**
     * 启动相机拍摄照片
     */
    private void openCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File imgDir = new File(FileUtils.getStorageRoot() + imageDir);
        if (!imgDir.exists()) {
            imgDir.mkdirs();
        }

        // The file is named by the current time in milliseconds and created empty in advance. A
        // failure to create it is ignored, and the camera still gets the URI.
        filePath = FileUtils.getStorageRoot() + imageDir + System.currentTimeMillis() + ".jpg";
        File imageFile = new File(filePath);
        if(!imageFile.exists()){
            try {
                imageFile.createNewFile();
            } catch (IOException e) {
            }
        }
        // The camera receives a FileProvider content URI under the authority package name +
        // .fileprovider, not a plain file path.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", imageFile);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
        startActivityForResult(cameraIntent, 17);
    }

    /**
     * 打开相册选取头像
     */
    private void openGallery() {
        File imgDir = new File(FileUtils.getStorageRoot() + imageDir);
        if(!imgDir.exists()){
            imgDir.mkdirs();
        }
        // Picks one image from external storage, and the chosen URI comes back in data.getData()
        // for case 18.
        Intent intent = new Intent(Intent.ACTION_PICK,null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
        startActivityForResult(intent, 18);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, and filePath keeps its last value.
        if(resultCode == RESULT_OK){
            // 17: 拍照, 18: 相册, 19: 裁剪
            switch (requestCode){
                case 17:
                    // The photo is read through a FileProvider URI and the crop goes to a new
                    // timestamped file. filePath then moves to that file, so the upload sends the
                    // crop, not the raw photo.
                    File photo = new File(filePath);
                    String newPath = FileUtils.getStorageRoot() + imageDir + System.currentTimeMillis() + ".jpg";
                    cropImage(Uri.fromFile(new File(newPath)), FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photo));
                    filePath = newPath;
                    break;
                case 18:
                    // filePath is pointed at the crop output before the gallery URI is handed to
                    // the cropper.
                    Uri uri = data.getData();
                    filePath = FileUtils.getStorageRoot() + imageDir + System.currentTimeMillis() + ".jpg";
                    cropImage(Uri.fromFile(new File(filePath)),uri);
                    break;
                case 19:
                    showCroppedImage(data);
                    break;
            }
        }
    }

    /**
     * 裁剪照片
     */
    private void cropImage(Uri output,Uri input) {
        // Requests a 1:1 crop scaled to outputX by outputY, written to output and also returned as
        // a bitmap in the data extra. The read flag lets the crop activity open a FileProvider URI
        // such as the camera photo.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(input,"image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,output);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1); //宽高比
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX );
        intent.putExtra("outputY",outputY);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 19);
    }

    /**
     * 裁剪完成
     */
    protected void showCroppedImage(Intent data){
        Bitmap bitmap;
        // A result without extras stops here, and nothing is uploaded.
        if(data.getExtras() != null){
            BitmapManager manager  = BitmapManager.getInstance();
            bitmap = (Bitmap) data.getParcelableExtra("data");
            if(bitmap != null){
                // The bitmap is redrawn at outputX by outputY for display only, and the upload
                // sends the file at filePath instead. The upload also runs when the data extra
                // holds no bitmap.
                bitmap = BitmapManager.scaleBitmap(outputX,outputY,bitmap);
                figureImage.setImageBitmap(bitmap);
            }
            uploadFigure();
        }
    }

    /**
     * 将用户头像路径返回
     */
    private void finishWithResult(String figure,String path){
        // The caller receives the figure string and the local file path with result code 701, and
        // then this activity closes.
        Intent intent = new Intent();
        intent.putExtra("figure",figure);
        intent.putExtra("path",path);
        setResult(701,intent);
        finish();
    }

    /**
     * 上传用户头像
     */
    private void uploadFigure() {
        // When there is no file path, only a toast is shown and nothing is uploaded.
        if(filePath == null || filePath.equals("")){
            Toast.makeText(getApplicationContext(),"",Toast.LENGTH_SHORT).show();
        }else{
            showLoading();
            // The upload runs on a new thread with no extra form fields. Both callbacks switch
            // back to the UI thread before they touch the dialog or finish.
            new Thread(){
                @Override
                public void run() {
                    HashMap<String,String> keyValues = new HashMap<>();
                    final String path = "userMobileAction/updateFile";
                    httpManager.uploadFile(path,filePath, keyValues, new HttpManager.HttpCallback() {
                        @Override
                        public void onSuccess(final String result) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoading();
                                    // Text before the first brace is dropped before parsing. For
                                    // xx{"status":0,"data":"f"}, index is 2 and the JSON starts
                                    // there. Only status 0 finishes with the data string. Any
                                    // other status, a missing brace or bad JSON just hides the
                                    // dialog.
                                    int index = result.indexOf("{");
                                    if(index >= 0){
                                        String json = result.substring(index);
                                        try {
                                            JSONObject jsonObject = new JSONObject(json);
                                            int status = jsonObject.getInt("status");
                                            if(status == 0){
                                                String figure = jsonObject.getString("data");
                                                finishWithResult(figure,filePath);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailed(final String message) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoading();
                                    Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                }
            }.start();
        }
    }


}
