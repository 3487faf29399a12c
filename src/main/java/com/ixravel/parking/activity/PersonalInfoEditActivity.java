/*
 * Shows and edits the signed-in user's profile (nickname, sex and head picture), with links to
 * change the phone or password and to log out. Each onStart, unless a picture screen is coming
 * back, fetches the profile, stores it through UIUtils and fills the views from it. A head picture
 * comes from the camera or gallery and always passes through the system crop screen, and the crop
 * target's path is kept in mUploadPhotoPath. Save or Back then either sends only the profile
 * fields, or uploads that file first and, on status 0, sends the profile with the returned image
 * URL. A successful profile update stores the server's User and closes the screen.
 */
package com.ixravel.parking.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ixravel.navigate.mylibrary.util.BitmapManager;
import com.ixravel.navigate.mylibrary.util.StoragePaths;
import com.ixravel.navigate.mylibrary.util.HttpManager;
import com.ixravel.navigate.mylibrary.util.StringUtils;
import com.ixravel.parking.R;
import com.ixravel.parking.config.PathConstants;
import com.ixravel.parking.http.HttpHelper;
import com.ixravel.parking.manager.CacheManager;
import com.ixravel.parking.manager.ThreadManager;
import com.ixravel.parking.model.HeadImg;
import com.ixravel.parking.model.User;
import com.ixravel.parking.utils.UIUtils;
import com.ixravel.parking.utils.Logger;
import com.ixravel.parking.utils.ImageLoader;
import com.ixravel.parking.view.RoundImageView;
import com.ixravel.parking.view.WheelPopupWindow;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Handles row, save, back and logout clicks in onClick, while the choices inside the two popups
 * get their own listeners in initEvent.
 */
public class PersonalInfoEditActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mRlHeaderImag;
    private RoundImageView mIvHeadImg;
    private EditText mEdtNickName;
    private RelativeLayout mRlSex;
    private TextView mTxtSex;
    private TextView mTxtArea;
    private RelativeLayout mRlArea;
    private TextView mTxtPhone;
    private RelativeLayout mRlPhone;
    private RelativeLayout mRlPassword;
    private TextView mBtnSave;
    private TextView mBtnLogout;
    private final int SAVE_RESULT_CODE = 702;
    private WheelPopupWindow mSexPopupWindow;
    private View mSexPopupContentView;
    private View mRoot;
    private TextView mTvMale;
    private TextView mTvFemale;
    /**
     * Request codes that onActivityResult switches on to tell a camera, gallery or crop result
     * apart.
     */
    public static final int REQUEST_OPEN_CAMERA = 0x11;
    public static final int REQUEST_OPEN_GALLERY = 0x12;
    public static final int REQUEST_CODE_CUT_IMG = 0x13;
    public static final String CAMERA_PATH = StoragePaths.CACHE_DIR;
    /**
     * Side in pixels of the square crop output and of the preview scale in onGetPicture, 300 by
     * 300 here.
     */
    protected int imageWidth = 300;
    protected int imageHeight = 300;
    /**
     * 保存照片的地址
     */
    protected String mUploadPhotoPath;
    /** The picture the crop screen gave last: a cancelled camera, gallery or crop screen leaves it to upload. */
    private String mCroppedPhotoPath;
    /** Set while the camera, gallery or crop screen is open: coming back from it keeps the edits. */
    private boolean mPicking;
    private WheelPopupWindow mHeadImagPopupWindow;
    private View mHeadImgPopupContentView;
    private TextView mTvTakePic;
    private TextView mTvPhotoSelect;
    /**
     * Obtained in initData and used by uploadFigure off the main thread.
     */
    protected HttpManager mFileUploader;
    /**
     * Image URL from a status-0 upload reply; uploadUserInfo sends it as headImg only when it is
     * non-empty.
     */
    private String mHeaderImgUrl;
    /**
     * Set by setDataToUI from UIUtils.getUser; setHeaderImg reads its id, so a profile load must
     * come first.
     */
    private User user;


    @Override
    public int initLayout() {
        return R.layout.activity_personal_info_edit;
    }

    @Override
    public void initView(View view) {
        mTxtTitle.setText(R.string.str_personal_info);
        mRlHeaderImag = (RelativeLayout) findViewById(R.id.rl_personal_info_edit_headerimg);
        mIvHeadImg = (RoundImageView) findViewById(R.id.iv_personal_info_edit_headimg);
        mEdtNickName = (EditText) findViewById(R.id.edt_personal_info_edit_nickname);
        mRlSex = (RelativeLayout) findViewById(R.id.rl_personal_info_edit_sex);
        mTxtSex = (TextView) findViewById(R.id.txt_personal_info_edit_sex);
        mTxtArea = (TextView) findViewById(R.id.txt_personal_info_edit_area);
        mRlArea = (RelativeLayout) findViewById(R.id.rl_personal_info_edit_area);
        mTxtPhone = (TextView) findViewById(R.id.txt_personal_info_edit_phone);
        mRlPhone = (RelativeLayout) findViewById(R.id.rl_persanl_info_edit_phone);
        mRlPassword = (RelativeLayout) findViewById(R.id.rl_persanl_info_changePassword);
        mBtnSave = (TextView) findViewById(R.id.txt_personal_info_edit_save);
        mBtnLogout = (TextView) findViewById(R.id.txt_personal_info_edit_loginout);
        // The popups are anchored at mRoot, so it is looked up before they are built.
        mRoot = findViewById(R.id.root);
        initSexPopup();
        initHeadPicSelect();
    }


    /**
     * 头像选择界面的初始化
     */
    private void initHeadPicSelect() {
        mHeadImgPopupContentView = LayoutInflater.from(mContext).inflate(R.layout.item_two_headimg_select, null);
        mHeadImagPopupWindow = new WheelPopupWindow(mContext, mRoot, mHeadImgPopupContentView);
        mHeadImagPopupWindow.setHeightWrapContent();
        mTvTakePic = (TextView) mHeadImgPopupContentView.findViewById(R.id.txt_tack_pic);
        mTvPhotoSelect = (TextView) mHeadImgPopupContentView.findViewById(R.id.txt_photo_select);

    }

    private void initSexPopup() {
        mSexPopupContentView = LayoutInflater.from(mContext).inflate(R.layout.item_two_sex_select, null);
        mSexPopupWindow = new WheelPopupWindow(mContext, mRoot, mSexPopupContentView);
        mSexPopupWindow.setHeightWrapContent();
        mTvMale = (TextView) mSexPopupContentView.findViewById(R.id.txt_male);
        mTvFemale = (TextView) mSexPopupContentView.findViewById(R.id.txt_female);
    }

    @Override
    public void initData() {
        mFileUploader = HttpManager.getInstance();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Profile data is reloaded on onStart, so returning from the phone or password screens
        // refreshes the fields; coming back from the camera, gallery or crop screen keeps the
        // unsaved nickname, sex and picture.
        if (!mPicking) {
            getUserInfo();
        }
    }

    /**
     * 获取个人信息
     */
    private void getUserInfo() {
        showProgress();
        Map params = new HashMap();
        params.put("appToken", UIUtils.getAppToken());
        params.put("userId", UIUtils.getUserId() + "");
        // The last argument matches the name of getUserInfoResult, which handles this reply.
        new HttpHelper(mContext).request("https://parking.example/parkinglot/mobile/userMobileAction/getUserInfo",
                params, "getUserInfoResult");

    }

    private void getUserInfoResult(boolean success, String result, String method) {
        if (success) {
            dismissProgress();
            User user = JSON.parseObject(result, User.class);
            // The parsed user is stored through UIUtils.saveUser before setDataToUI, which reads it
            // back through UIUtils.getUser.
            UIUtils.saveUser(user);
            setDataToUI();
        } else {
            dismissProgress();
            Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
        }
    }

    private void setDataToUI() {
        user = UIUtils.getUser();
        mTxtPhone.setText(user.getPhone());
        // An empty server name leaves the field's current text rather than clearing it.
        if (!TextUtils.isEmpty(user.getUserName())) {
            mEdtNickName.setText(user.getUserName());
        }
        // Code 0 shows 男 and 1 shows 女; any other value leaves the label as it was, and
        // uploadUserInfo then sends 0 unless the label already reads 女.
        if (user.getSex() == 0) {
            mTxtSex.setText("男");
        } else if (user.getSex() == 1) {
            mTxtSex.setText("女");
        }

        ImageLoader imageLoader = new ImageLoader(mContext);
        // The picture loads asynchronously; a null bitmap keeps whatever image the view already
        // shows.
        imageLoader.loadImageAsync(UIUtils.getUser().getHeadImg(), new ImageLoader.ImageLoadListener() {
            @Override
            public void onImageLoader(Bitmap bitmap) {
                if (bitmap != null) {
                    mIvHeadImg.setImageBitmap(bitmap);
                }
            }
        });

    }

    @Override
    public void initEvent() {
        mIvBack.setOnClickListener(this);
        mRlHeaderImag.setOnClickListener(this);
        mRlSex.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
        mBtnLogout.setOnClickListener(this);
        mRlArea.setOnClickListener(this);
        mRlPhone.setOnClickListener(this);
        mRlPassword.setOnClickListener(this);
        mEdtNickName.setOnClickListener(this);
        // Picking a sex only changes the label; uploadUserInfo reads the label back, so nothing is
        // sent until Save or Back.
        mTvMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTxtSex.setText("男");
                mSexPopupWindow.close();

            }
        });
        mTvFemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTxtSex.setText("女");
                mSexPopupWindow.close();
            }
        });

        // The popup is closed before the camera or gallery screen opens.
        mTvTakePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHeadImagPopupWindow.close();
                openCamera();
            }
        });
        mTvPhotoSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHeadImagPopupWindow.close();
                openGallery();
            }
        });

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so the keyboard is hidden at most once per touch; the event
        // is always passed on to super so the tapped view still gets it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Only a focused EditText counts; with no focus or another view focused the keyboard
        // stays. The bounds tests are strict: for a field at left 20 and width 300, a tap at x 170
        // keeps the keyboard, while x 320 or exactly 20 hides it.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                //当焦点再EditText上时
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    private void hideKeyboard(IBinder token) {
        // A null token skips the call.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Called before a popup opens so the keyboard doesn't cover it; flag 0 hides it however it was
     * shown.
     */
    private void disappear() {
        //强制隐藏键盘
        InputMethodManager imm = (InputMethodManager) mContext.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEdtNickName.getWindowToken(), 0); //强制隐藏键盘
    }

    /**
     * 打开照相机
     */
    private void openCamera() {
        //打开照相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The image directory is created on demand because the capture file is placed inside it.
        File file = new File(PathConstants.IMAGE_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
        // A new timestamped name is taken for each capture, so earlier captures are not
        // overwritten.
        mUploadPhotoPath = PathConstants.IMAGE_DIR + System.currentTimeMillis() + ".jpg";
        file = new File(mUploadPhotoPath);
        if (!file.exists())
            try {
                file.createNewFile();
            } catch (IOException e) {
            }
        // The camera app writes into this content URI; the same authority, package name plus
        // .fileprovider, is used again when the capture is handed to the crop screen.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file));
        // Set just before leaving, so the onStart on return skips the profile reload and keeps the
        // unsaved edits.
        mPicking = true;
        startActivityForResult(intent, REQUEST_OPEN_CAMERA);

    }

    /**
     * 打开相册选择
     */
    private void openGallery() {
        // The directory is made here because the crop target chosen after a pick lives in it.
        File file = new File(PathConstants.IMAGE_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Picks from the external image store; the chosen content URI comes back as the result
        // intent's data.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        mPicking = true;
        startActivityForResult(intent, REQUEST_OPEN_GALLERY);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_personal_info_edit_headerimg:  //头像
                disappear();
                mHeadImagPopupWindow.showing();
                break;

            case R.id.rl_personal_info_edit_sex:  //性别选择
                disappear();
                mSexPopupWindow.showing();
                break;
            case R.id.rl_persanl_info_edit_phone: //更改手机号(登录方式)
                // These screens are opened without the mPicking flag, so the next onStart reloads
                // the profile and shows any change made there.
                startActivity(new Intent(getApplicationContext(), ChangePhoneActivity.class));
                break;
            case R.id.rl_persanl_info_changePassword: //更改登录密码
                startActivity(new Intent(getApplicationContext(), ForgetPassWordActivity.class));
                break;
            case R.id.txt_personal_info_edit_loginout: //退出登录
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle(R.string.str_is_exit_login)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Logout clears the permanent preferences, sets is_navigation to
                                // true, opens MainActivity1 and finishes this screen; Cancel only
                                // closes the dialog.
                                CacheManager.removePermanentSharedPreference();
                                CacheManager.setValue("is_navigation", true);
                                startActivity(new Intent(mContext, MainActivity1.class));
                                finish();

                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.create().show();
                break;
            case R.id.txt_personal_info_edit_save: //保存
            case R.id.img_title_back: //返回

                // Save and Back both save: with no photo path chosen only the profile fields are
                // sent; otherwise the photo is uploaded first and its success callback then sends
                // the profile, so a photo upload that fails or returns a non-0 status leaves the
                // activity open with nothing saved.
                if (StringUtils.isEmpty(mUploadPhotoPath)) {
                    uploadUserInfo(); // 上传基本信息
                } else { //上传头像
                    uploadFigure();
                }

                break;

        }
    }

    /**
     * 上传用户基本信息
     */
    private void uploadUserInfo() {
        showProgress("正在保存...");
        Map params = new HashMap();
        params.put("appToken", UIUtils.getAppToken());
        // The nickname is trimmed, and an empty one is sent as an empty string.
        params.put("userName", mEdtNickName.getText().toString().trim());
        // userId is sent as returned by UIUtils.getUserId() here, while getUserInfo appends "" to send it
        // as a string.
        params.put("userId", UIUtils.getUserId());
        if (!StringUtils.isEmpty(mHeaderImgUrl)) {
            params.put("headImg", mHeaderImgUrl);
        }
        // Sex comes from the label: 女 sends 1, and anything else, an empty label included, sends
        // 0.
        params.put("sex", "" + ("女".equals(mTxtSex.getText().toString().trim()) ? 1 : 0));
        // The last argument matches the name of doUploadUserInfoResult, which handles this reply.
        new HttpHelper(mContext).request("https://parking.example/parkinglot/mobile/userMobileAction/updateUserInfo",
                params, "doUploadUserInfoResult");
    }

    private void doUploadUserInfoResult(boolean success, String result, String method) {
        if (success) {
            // The reply is parsed as the updated User and stored before the screen closes; on
            // failure the reply text is shown and the screen stays open for another try.
            User user = JSON.parseObject(result, User.class);
            UIUtils.saveUser(user);
            dismissProgress();
            finish();
        } else {
            dismissProgress();
            Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 处理拍照、相册选择和裁剪的返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cleared on every result; startPhotoZoom sets it again when a crop follows, so the return
        // from the crop screen also skips the profile reload.
        mPicking = false;
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_OPEN_CAMERA:
                    // The raw capture goes to the crop screen through its FileProvider URI, while
                    // the crop writes to a new timestamped file; mUploadPhotoPath then points at
                    // that crop target, so the cropped picture is uploaded rather than the raw
                    // capture.
                    File file = new File(mUploadPhotoPath);
                    String cropPath = PathConstants.IMAGE_DIR + System.currentTimeMillis() + ".jpg";
                    Uri outputUri = Uri.fromFile(new File(cropPath));
                    Uri inputUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
                    startPhotoZoom(outputUri, inputUri);
                    mUploadPhotoPath = cropPath;
                    break;
                case REQUEST_OPEN_GALLERY:
                    // The gallery's content URI is the crop input, and mUploadPhotoPath is set to
                    // a new crop target before cropping starts.
                    Uri uri = intent.getData();
                    mUploadPhotoPath = PathConstants.IMAGE_DIR + System.currentTimeMillis() + ".jpg";
                    Uri cropUri = Uri.fromFile(new File(mUploadPhotoPath));

                    startPhotoZoom(cropUri, uri);
                    break;
                case REQUEST_CODE_CUT_IMG:
                    // After a successful crop the preview is updated, and the path is kept in
                    // mCroppedPhotoPath as the fallback for later cancels.
                    onGetPicture(intent);
                    mCroppedPhotoPath = mUploadPhotoPath;
                    break;
            }

        } else {
            // A cancel or failure restores the last cropped path. For example, crop A succeeds and
            // a second camera run is cancelled: the path goes back to A. If nothing was cropped
            // yet it becomes null, and Save then sends only the profile fields.
            mUploadPhotoPath = mCroppedPhotoPath;
        }
    }

    /*
     * 启动系统裁剪界面
     */
    private void startPhotoZoom(Uri outputUri, Uri inputUri) {
        // Asks for a 1:1 crop with 300 by 300 output, written to outputUri and also returned as a
        // bitmap in the data extra, which onGetPicture reads for the preview.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(inputUri, "image/*");
        // The read grant lets the crop app open the FileProvider content URI passed in the camera
        // case.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", this.imageWidth);
        intent.putExtra("outputY", this.imageHeight);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("return-data", true);
        mPicking = true;
        startActivityForResult(intent, REQUEST_CODE_CUT_IMG);

    }

    private void setHeaderImg(String headerImg, String headImgUrl) {
        // 更新头像
        CacheManager.setValue("" + user.getId().intValue(), headImgUrl);
        user.setHeadImg(headerImg);
        UIUtils.getUser().setHeadImg(headerImg);

    }

    /**
     * 上传图片
     */
    private void uploadFigure() {
        showProgress("正在保存...");
        // The upload runs on the long-task pool so the main thread is not blocked, and no extra
        // form parameters are sent with the file.
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<>();
                mFileUploader.uploadFile("https://parking.example/parkinglot/mobile/userMobileAction/updateFile",
                        mUploadPhotoPath, params, new HttpManager.HttpCallback() {
                    @Override
                    public void onSuccess(final String json) {
                        // Both callbacks post to the UI thread with runOnUiThread before touching
                        // the progress dialog, toasts or views.
                        PersonalInfoEditActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                Logger.error(TAG, "---" + json);
                                HeadImg headImg = JSON.parseObject(json, HeadImg.class);

                                // Status 0 means success; the returned data is kept as the head
                                // image URL and sent with the profile update.
                                if (0 == headImg.getStatus()) {
                                    mHeaderImgUrl = headImg.getData();
                                    uploadUserInfo();
                                } else {
                                    Toast.makeText(mContext, "头像保存失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailed(final String error) {
                        PersonalInfoEditActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                // The error text is shown and no profile update is sent.
                                Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }
        });
    }

    protected void onGetPicture(Intent data) {
        // When the crop activity returns no bitmap the preview keeps its old image, though
        // mUploadPhotoPath already points at the crop target.
        if (data.getParcelableExtra("data") != null) {
            BitmapManager.getInstance();
            Bitmap bitmap = (Bitmap) data.getParcelableExtra("data");
            // The returned bitmap is scaled to imageWidth by imageHeight before it is shown.
            bitmap = BitmapManager.scaleBitmap(imageWidth, imageHeight, bitmap);
            mIvHeadImg.setImageBitmap(bitmap);

        }
    }
    @Override
    public void doValidateAppResult(boolean success, String msg, String method) {
        // Passes the result straight to doValidateApp with the same arguments.
        doValidateApp(success,msg,method);
    }
    @Override
    protected void doSomeThingBeforeFinish() {

    }


}
