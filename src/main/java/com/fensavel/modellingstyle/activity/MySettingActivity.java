/*
 * Shows and edits the signed-in user's profile: avatar, nickname, phone, height, weight and sex.
 * onStart fills the views from the "band" preferences. Each row's click opens a picker or dialog
 * whose listener writes the new value back through prefsEditor and the views. Only the latest
 * dialog is held in the shared dialog field, and the separate listener classes dismiss it through
 * that field. A picked avatar is cropped, resolved to a local file through getFileByUri, stored
 * under "imgPath" and shown round, then uploaded on a background thread before the profile edit
 * and the token check.
 */
package com.fensavel.modellingstyle.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.contrarywind.view.WheelView;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.fensavel.modellingstyle.R;

import util.Utils;

import util.FileIOUtils;
import util.PermissionUtils;
import util.ActivityUtils;
import app.event.MySettingDismissListener;
import app.event.SexSaveListener;
import app.event.MySettingDialogDismissListener;
import app.event.NicknameClickListener;
import app.event.ClearTextListener;
import app.net.PictureImageEngine;
import app.net.HttpUtil;
import app.net.AppExitUtil;
import app.adapter.StringArrayAdapter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import util.ConvertUtils;

//个人设置
public class MySettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Opened in onCreate; other classes read wxId and wxToken from it for their requests.
     */
    public SharedPreferences prefs;
    /**
     * One editor is shared by this activity and the metric tasks, and each writer calls apply
     * after its puts.
     */
    public SharedPreferences.Editor prefsEditor;
    /**
     * Public so that the dialogs can read the current values and UpdateMetricViewTask can write
     * new ones.
     */
    public TextView nicknameView, phoneView, heightView, weightView, sexView;
    public ImageView avatarView;
    /**
     * Holds only the most recently created dialog; every dialog-opening branch overwrites it, and
     * the cancel and confirm listeners dismiss through it.
     */
    public AlertDialog dialog;
    public AlertDialog.Builder dialogBuilder;
    /**
     * All three are checked together before the gallery opens; if any is missing they are
     * requested instead, and the user must tap the row again.
     */
    public String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    // 当activity完成跳转后返回当前activity时执行
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's result is handled here; a cancelled pick leaves the avatar and the
        // prefs untouched.
        if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            if (resultCode == RESULT_CANCELED) {
                return;
            }
            // 图片选择结果回调
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            // Each returned item is processed in turn. The 1:1 crop set in onClick makes
            // getCutPath point at the square cropped copy.
            for (LocalMedia media : selectList) {
                // 裁剪后的图片
                File file = new File(media.getCutPath());
                // 转换为uri
                Uri imageUri = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".FileProvider", file) : Uri.fromFile(file);
                // 得到图片文件
                File file1 = getFileByUri(imageUri);
                // 保存当前图片路径
                prefsEditor.putString("imgPath", file1.getAbsolutePath());
                // 提交修改
                prefsEditor.apply();
                // 解码图片
                Bitmap bitmap = Utils.getBitmap(imageUri);
                // 处理图片
                Bitmap resize = Utils.cropToSquare(bitmap);
                // Decoding, squaring and rounding follow the same steps as onStart, so the avatar
                // looks the same before and after a reload.
                Bitmap roundBitmap = Utils.toRound(resize);
                // 显示头像
                avatarView.setImageBitmap(roundBitmap);
                // The network chain runs off the main thread and stops at the first null or
                // unsuccessful response.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // 上传头像
                        JSONObject data = HttpUtil.upload("http://203.0.113.10:8388/jeecg-boot/sys/common/upload", file1, prefs.getString("wxToken", ""));
                        // The upload's "message" field becomes the avatar value sent in the
                        // profile edit.
                        if (data != null && data.optBoolean("success")) {
                            Log.e("TAG", "run: " + data.toString());
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("avatar", data.optString("message"));
                                // If wxId is missing, an empty string is sent as the id.
                                jsonObject.put("id", prefs.getString("wxId", ""));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // 发送个人信息
                            JSONObject info = HttpUtil.postJson("http://203.0.113.10:8388/jeecg-boot/sys/user/appEdit", jsonObject.toString(), prefs.getString("wxToken", ""));
                            if (info != null) {
                                Log.e("TAG", "run: " + info.toString());
                                // 检查token的状态
                                JSONObject token = HttpUtil.get("http://203.0.113.10:8388/jeecg-boot/sys/checkToken?token=" + prefs.getString("wxToken", ""));
                                // A check whose msg is anything other than "true" opens
                                // LoginActivity and closes this screen; a null response leaves the
                                // user here.
                                if (token != null && !token.optString("msg").equals("true")) {
                                    ActivityUtils.startActivity(MySettingActivity.this, LoginActivity.class);
                                    finish();
                                }
                            }
                        }
                    }
                }).start();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // One handler serves every row registered in onCreate, and it dispatches by view id.
        switch (v.getId()) {
            case R.id.ll_setting_back:
                finish();
                break;
            // SharedPreferences.Editor applies clear before the puts made on the same editor, so
            // isAgree survives the wipe.
            case R.id.tv_my_setting_sign_out:
                // 清空本地数据
                prefsEditor.clear();
                // 保留已同意用户协议的状态
                prefsEditor.putBoolean("isAgree", true);
                // 提交修改
                prefsEditor.apply();
                // 清空图片缓存
                PictureFileUtils.deleteAllCacheDirFile(MySettingActivity.this);
                // 跳到登录界面
                startActivity(new Intent(MySettingActivity.this, LoginActivity.class));
                // 退出当前应用
                AppExitUtil.exitApp();
                // The slide animation applies to the LoginActivity transition started just above.
                overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
                break;
            case R.id.rl_setting_avatar:
                // 获取相机和读取内外存储权限
                if (PermissionUtils.isGranted(permissions)) {
                    // 去加载图片
                    PictureSelectionModel model = PictureSelector.create(this).openGallery(PictureMimeType.ofImage());
                    // Creates one shared PictureImageEngine lazily. The second null check inside
                    // the lock stops two threads that both saw null from each creating an engine.
                    if (PictureImageEngine.instance == null) {
                        synchronized (PictureImageEngine.class) {
                            if (PictureImageEngine.instance == null) {
                                PictureImageEngine.instance = new PictureImageEngine();
                            }
                        }
                    }
                    // The gallery shows images only, with cropping on: a 200 by 200 crop at a 1:1
                    // ratio, returned to onActivityResult.
                    model.imageEngine(PictureImageEngine.instance).isEnableCrop(true).cropImageWideHigh(200, 200).withAspectRatio(1, 1).forResult(188);
                } else {
                    // Nothing opens on this tap; the permissions are only requested.
                    new PermissionUtils(permissions).request();
                }
                break;
            case R.id.rl_setting_nickname:
                // This local nicknameView is the inflated dialog layout and hides the field of the
                // same name, which is why the current nickname is read through this.nicknameView.
                View nicknameView = getLayoutInflater().inflate(R.layout.custom_nickname_dialog, null);
                dialogBuilder = new AlertDialog.Builder(MySettingActivity.this);
                // 昵称输入框
                EditText edtNickname = nicknameView.findViewById(R.id.edt_setting_nickName);
                // 设置昵称输入框文字
                edtNickname.setText(this.nicknameView.getText().toString());
                // 取消修改昵称按钮
                nicknameView.findViewById(R.id.tv_setting_nickname_cancel).setOnClickListener(new MySettingDialogDismissListener(this));
                // 确认修改按钮
                nicknameView.findViewById(R.id.tv_setting_nickname_confirm).setOnClickListener(new NicknameClickListener(this, edtNickname));
                // 昵称输入框清空按钮
                nicknameView.findViewById(R.id.iv_setting_delete).setOnClickListener(new ClearTextListener(MySettingActivity.this, edtNickname));
                // 将布局添加到dialog
                dialogBuilder.setView(nicknameView).setCancelable(false);
                // 创建dialog
                dialog = dialogBuilder.create();
                // 显示dialog
                dialog.show();
                // 得到dialog的window
                Window dialogWindow = dialog.getWindow();
                // 添加动画
                dialogWindow.setWindowAnimations(R.style.dialog_scale_anim);
                // 光标移到文字末尾
                edtNickname.setSelection(edtNickname.length());
                // Width is the screen width less 32dp and height is fixed at 123dp. With TOP
                // gravity, y puts the dialog's top a quarter of the way down; on a 2000px-tall
                // screen it starts at y=500.
                WindowManager.LayoutParams nnLayoutParams = dialogWindow.getAttributes();
                // 设置宽高
                nnLayoutParams.width = Utils.getScreenWidth() - ConvertUtils.dp2px(32);
                nnLayoutParams.height = ConvertUtils.dp2px(123);
                nnLayoutParams.y = Utils.getScreenHeight() / 4;
                // 设置背景
                dialogWindow.setBackgroundDrawableResource(R.drawable.index_item_bg);
                dialogWindow.setAttributes(nnLayoutParams);
                dialogWindow.setGravity(Gravity.TOP);
                break;
            case R.id.rl_setting_phone:
                //跳转到修改手机界面
                Intent intent = new Intent(MySettingActivity.this, MySettingModifyPhoneActivity.class);
                // The displayed text, possibly "未设置", is passed under "modifyPhone"; onStart
                // refreshes from prefs when the user comes back.
                intent.putExtra("modifyPhone", phoneView.getText().toString());
                startActivity(intent);
                overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
                break;
            case R.id.rl_setting_height:
                // 0 selects the height picker and 1 the weight picker; both share showMetricDialog
                // and HeightWeightConfirmListener.
                showMetricDialog(0);
                break;
            case R.id.rl_setting_weight:
                showMetricDialog(1);
                break;
            case R.id.rl_setting_sex:
                String[] sexNames = new String[]{"男", "女"};
                // This is read before the local sexView below is declared, so it is still the
                // field's text: "男", "女" or "未设置".
                String sex = sexView.getText().toString();
                View sexView = getLayoutInflater().inflate(R.layout.custom_sex_dialog, null);
                dialogBuilder = new AlertDialog.Builder(MySettingActivity.this);
                WheelView wvSex = sexView.findViewById(R.id.wv_my_setting_common);
                // 不循环滚动
                wvSex.setCyclic(false);
                // 选中的文字颜色
                wvSex.setTextColorCenter(ContextCompat.getColor(MySettingActivity.this, R.color.heart_bg_on));
                // 设置性别数组
                wvSex.setAdapter(new StringArrayAdapter(sexNames));
                // 设置默认值
                wvSex.setCurrentItem(sex.equals(sexNames[0]) ? 0 : 1);
                // 设置每页显示的item数量
                wvSex.setItemsVisibleCount(2);
                // 取消按钮
                sexView.findViewById(R.id.tv_my_setting_height_cancel).setOnClickListener(new MySettingDismissListener(this));
                // 确认保存性别并关闭dialog
                sexView.findViewById(R.id.tv_my_setting_height_confirm).setOnClickListener(new SexSaveListener(this, wvSex, sexNames));
                // 将布局添加到dialog
                dialogBuilder.setView(sexView).setCancelable(false);
                // 创建dialog
                dialog = dialogBuilder.create();
                // 显示dialog
                dialog.show();
                // 得到dialog的window
                Window sWindow = dialog.getWindow();
                // 添加动画
                sWindow.setWindowAnimations(R.style.dialog_scale_anim);
                WindowManager.LayoutParams sLayoutParams = sWindow.getAttributes();
                // Same width and top offset as the nickname dialog, but the height is left to the
                // layout.
                sLayoutParams.width = Utils.getScreenWidth() - ConvertUtils.dp2px(32);
                sLayoutParams.y = Utils.getScreenHeight() / 4;
                // 设置背景
                sWindow.setBackgroundDrawableResource(R.drawable.index_item_bg);
                sWindow.setAttributes(sLayoutParams);
                sWindow.setGravity(Gravity.TOP);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The prefs must be opened here because onStart, which runs next, reads them.
        super.onCreate(savedInstanceState);
        // 设置布局
        setContentView(R.layout.activity_my_setting);
        // 得到数据保存本地类
        prefs = getSharedPreferences("band", MODE_PRIVATE);
        // The editor is created once and reused for every later write.
        prefsEditor = prefs.edit();
        // 页面控件
        LinearLayout back = findViewById(R.id.ll_setting_back);
        avatarView = findViewById(R.id.iv_my_setting_avatar);
        RelativeLayout rlAvatar = findViewById(R.id.rl_setting_avatar);
        RelativeLayout rlNickname = findViewById(R.id.rl_setting_nickname);
        RelativeLayout rlPhone = findViewById(R.id.rl_setting_phone);
        RelativeLayout rlHeight = findViewById(R.id.rl_setting_height);
        RelativeLayout rlWeight = findViewById(R.id.rl_setting_weight);
        RelativeLayout rlSex = findViewById(R.id.rl_setting_sex);
        TextView signOut = findViewById(R.id.tv_my_setting_sign_out);
        nicknameView = findViewById(R.id.tv_my_setting_nickname);
        phoneView = findViewById(R.id.tv_my_setting_phone);
        heightView = findViewById(R.id.tv_my_setting_height);
        weightView = findViewById(R.id.tv_my_setting_weight);
        sexView = findViewById(R.id.tv_my_setting_sex);
        // 监听事件
        back.setOnClickListener(this);
        rlAvatar.setOnClickListener(this);
        rlNickname.setOnClickListener(this);
        rlPhone.setOnClickListener(this);
        rlHeight.setOnClickListener(this);
        rlWeight.setOnClickListener(this);
        rlSex.setOnClickListener(this);
        signOut.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        // Runs on every return to this screen, so values saved by other screens or by the metric
        // tasks appear without recreating the activity.
        super.onStart();
        // 头像图片的路径
        String imgPath = prefs.getString("imgPath", "");
        // An empty path means no avatar has been chosen, and the layout's default image stays.
        if (!Utils.isEmpty(imgPath)) {
            // 读取图片
            Bitmap bitmap = Utils.cropToSquare(Utils.getBitmap(Utils.fileToUri(new File(imgPath))));
            // 显示头像
            avatarView.setImageBitmap(Utils.toRound(bitmap));
        }
        nicknameView.setText(prefs.getString("wxNickname", "未设置"));
        phoneView.setText(prefs.getString("wxPhone", "未设置"));
        String height = prefs.getString("wxHeight", "");
        String weight = prefs.getString("wxWeight", "");
        // A stored string "null" counts as missing. Otherwise the unit is appended, e.g. "175"
        // becomes "175cm", which is the form showMetricDialog parses back.
        heightView.setText(!Utils.isEmpty(height) && !"null".equals(height) ? height + "cm" : "未设置");
        weightView.setText(!Utils.isEmpty(weight) && !"null".equals(weight) ? weight + "kg" : "未设置");
        int sex = prefs.getInt("wxSex", 0);
        // A wxSex of 0, or no value, means unset; 1 is "男" and any other value is "女".
        sexView.setText(sex == 0 ? "未设置" : sex == 1 ? "男" : "女");
    }

    /**
     * Builds one wheel dialog for height (type 0) or weight (type 1). Both value lists are built
     * every time because the confirm listener receives both and chooses by type. Cancel only
     * dismisses.
     */
    public final void showMetricDialog(int type) {
        // 创建身高的布局
        View heightView = getLayoutInflater().inflate(R.layout.custom_height_dialog, null);
        dialogBuilder = new AlertDialog.Builder(MySettingActivity.this);
        // 标题
        TextView dialogTitle = heightView.findViewById(R.id.tv_my_setting_common_dialog_title);
        // 单位
        TextView dialogUnit = heightView.findViewById(R.id.tv_my_setting_common_dialog_unit);
        // 滚动选择控件
        WheelView wv = heightView.findViewById(R.id.wv_my_setting_common);
        // 不循环滚动
        wv.setCyclic(false);
        // 选中的文字颜色
        wv.setTextColorCenter(ContextCompat.getColor(MySettingActivity.this, R.color.heart_bg_on));
        // 设置身高数据
        String[] heightNames = new String[161];
        // heights runs parallel to heightNames, so binarySearch on a number gives its wheel index:
        // 90 to 250 inclusive is 161 values, and the index is cm - 90, e.g. 170 gives 80. With no
        // saved height the wheel starts at index 85, which is "175".
        int[] heights = new int[161];
        for (int i = 90, j = 0; i <= 250; i++, j++) {
            heightNames[j] = String.valueOf(i);
            heights[j] = i;
        }
        // 设置体重数据
        String[] weightNames = new String[141];
        // Weights run from 30.0 to 100.0 in steps of 0.5, which is 141 values, and the index is
        // (kg - 30) * 2. The names use a double's text, so they read "30.0", "30.5" and so on.
        float[] weights = new float[141];
        for (double i = 30.0, h = 0; i <= 100.0 && i != 100.5; i += 0.5, h++) {
            weightNames[(int) h] = String.valueOf(i);
            weights[(int) h] = (float) i;
        }
        switch (type) {
            // 身高
            case 0:
                // 设置标题
                dialogTitle.setText(getResources().getText(R.string.my_setting_height));
                // 设置单位
                dialogUnit.setText(getResources().getText(R.string.cm));
                // 获取当前值
                String height = this.heightView.getText().toString();
                // The field is read above through this.heightView because the local heightView is
                // the dialog layout. The text is cut at the first "c", so "175cm" gives "175".
                if (!height.equals("未设置")) {
                    height = height.substring(0, height.indexOf("c"));
                }
                // 设置身高数组
                wv.setAdapter(new StringArrayAdapter(heightNames));
                // 设置默认值
                wv.setCurrentItem(Utils.isEmpty(height) || height.equals("未设置") ? 85 : Arrays.binarySearch(heights, Integer.parseInt(height)));
                // 设置每页显示的item数量
                wv.setItemsVisibleCount(5);
                break;
            // 体重
            case 1:
                dialogTitle.setText(getResources().getText(R.string.my_setting_weight));
                dialogUnit.setText(getResources().getText(R.string.kg));
                String weight = this.weightView.getText().toString();
                if (!weight.equals("未设置")) {
                    // The text is cut at the first "k", so "60.5kg" gives "60.5".
                    weight = weight.substring(0, weight.indexOf("k"));
                }
                wv.setAdapter(new StringArrayAdapter(weightNames));
                // With no saved weight the wheel starts at index 51, which is "55.5". Otherwise
                // the parsed value is found by binarySearch, e.g. 60.5 at index 61; steps of 0.5
                // are exact in float, so the comparison matches.
                wv.setCurrentItem((Utils.isEmpty(weight) || weight.equals("未设置")) ? (int) Math.ceil(51) : Arrays.binarySearch(weights, Float.parseFloat(weight)));
                wv.setItemsVisibleCount(5);
                break;
            default:
                break;
        }
        // 取消保存身高、体重、记录按钮
        heightView.findViewById(R.id.tv_my_setting_height_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog without saving anything.
                dialog.dismiss();
            }
        });
        // 确认保存身高、体重、记录并关闭dialog
        heightView.findViewById(R.id.tv_my_setting_height_confirm).setOnClickListener(new HeightWeightConfirmListener(this,type,heightNames,wv,weightNames));
        // 将布局添加到dialog
        dialogBuilder.setView(heightView).setCancelable(false);
        // 创建dialog
        dialog = dialogBuilder.create();
        // 显示dialog
        dialog.show();
        // 得到dialog的window
        Window sWindow = dialog.getWindow();
        // 添加动画
        sWindow.setWindowAnimations(R.style.dialog_scale_anim);
        // Same sizing as the other dialogs: screen width less 32dp, with the top edge a quarter of
        // the screen height down.
        WindowManager.LayoutParams sLayoutParams = sWindow.getAttributes();
        sLayoutParams.width = Utils.getScreenWidth() - ConvertUtils.dp2px(32);
        sLayoutParams.y = Utils.getScreenHeight() / 4;
        // 设置背景
        sWindow.setBackgroundDrawableResource(R.drawable.index_item_bg);
        sWindow.setAttributes(sLayoutParams);
        sWindow.setGravity(Gravity.TOP);
    }

    // 由uri得到文件，解析不到时复制到缓存目录
    private static File getFileByUri(Uri uri) {
        // The content is copied only when no real path can be found, so the result may be a
        // timestamp-named cache copy, or null if the uri cannot be opened.
        File file = uriToFile(uri);
        if (file == null) {
            return copyUriToCache(uri);
        }
        return file;
    }

    /**
     * Tries to turn a uri into a File in this order: FileProvider-style path prefixes on API 24+,
     * the file scheme, document uris by authority, then generic content uris. Each failure logs a
     * branch tag and returns null.
     */
    private static File uriToFile(Uri uri) {
        Log.d("UriUtils", uri.toString());
        String authority = uri.getAuthority();
        String scheme = uri.getScheme();
        String path = uri.getPath();
        // A path starting "/external/" maps onto the external storage root, e.g.
        // "/external/Pictures/a.jpg" becomes that root plus "/Pictures/a.jpg". The file is
        // returned only if it exists.
        if (Build.VERSION.SDK_INT >= 24 && path != null) {
            String[] externals = {"/external/", "/external_path/"};
            for (String external : externals) {
                if (path.startsWith(external)) {
                    File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + path.replace(external, "/"));
                    if (file.exists()) {
                        Log.d("UriUtils", uri.toString() + " -> " + external);
                        return file;
                    }
                }
            }
            File file = null;
            // The app-private prefixes map onto the files, cache, external files and external
            // cache directories. A path that does not match, or a file that does not exist, falls
            // through to the scheme checks.
            if (path.startsWith("/files_path/")) {
                file = new File(Utils.getApp().getFilesDir().getAbsolutePath() + path.replace("/files_path/", "/"));
            } else if (path.startsWith("/cache_path/")) {
                file = new File(Utils.getApp().getCacheDir().getAbsolutePath() + path.replace("/cache_path/", "/"));
            } else if (path.startsWith("/external_files_path/")) {
                file = new File(Utils.getApp().getExternalFilesDir(null).getAbsolutePath() + path.replace("/external_files_path/", "/"));
            } else if (path.startsWith("/external_cache_path/")) {
                file = new File(Utils.getApp().getExternalCacheDir().getAbsolutePath() + path.replace("/external_cache_path/", "/"));
            }
            if (file != null && file.exists()) {
                Log.d("UriUtils", uri.toString() + " -> " + path);
                return file;
            }
        }
        // A file uri's path is used as it is; a missing path counts as a failure.
        if ("file".equals(scheme)) {
            if (path != null) {
                return new File(path);
            }
            Log.d("UriUtils", uri.toString() + " parse failed. -> 0");
            return null;
        }
        if (DocumentsContract.isDocumentUri(Utils.getApp(), uri)) {
            if ("com.android.externalstorage.documents".equals(authority)) {
                // A document id such as "primary:DCIM/a.jpg" splits at the colon into a volume
                // name and a path relative to that volume.
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                String type = split[0];
                if ("primary".equalsIgnoreCase(type)) {
                    return new File(Environment.getExternalStorageDirectory() + "/" + split[1]);
                }
                // For other volumes, the type is compared with each volume's uuid. The
                // StorageVolume methods are found by reflection, and any reflection error is only
                // logged before null is returned.
                StorageManager storageManager = (StorageManager) Utils.getApp().getSystemService(Context.STORAGE_SERVICE);
                try {
                    // 通过反射查找与uuid对应的已挂载存储卷
                    Class<?> volumeClass = Class.forName("android.os.storage.StorageVolume");
                    Method getVolumeList = storageManager.getClass().getMethod("getVolumeList");
                    Method getUuid = volumeClass.getMethod("getUuid");
                    Method getState = volumeClass.getMethod("getState");
                    Method getPath = volumeClass.getMethod("getPath");
                    Method isPrimary = volumeClass.getMethod("isPrimary");
                    Method isEmulated = volumeClass.getMethod("isEmulated");
                    Object volumes = getVolumeList.invoke(storageManager);
                    int length = Array.getLength(volumes);
                    for (int i = 0; i < length; i++) {
                        Object volume = Array.get(volumes, i);
                        boolean mounted = "mounted".equals(getState.invoke(volume)) || "mounted_ro".equals(getState.invoke(volume));
                        // Only volumes mounted read-write or read-only are matched, and the
                        // primary emulated volume is skipped.
                        if (mounted && (!(Boolean) isPrimary.invoke(volume) || !(Boolean) isEmulated.invoke(volume))) {
                            String uuid = (String) getUuid.invoke(volume);
                            if (uuid != null && uuid.equals(type)) {
                                return new File(getPath.invoke(volume) + "/" + split[1]);
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.d("UriUtils", uri.toString() + " parse failed. " + e.toString() + " -> 1_0");
                }
                Log.d("UriUtils", uri.toString() + " parse failed. -> 1_0");
                return null;
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                String id = DocumentsContract.getDocumentId(uri);
                if (TextUtils.isEmpty(id)) {
                    Log.d("UriUtils", uri.toString() + " parse failed(id is null). -> 1_1");
                    return null;
                }
                // A "raw:" id holds the absolute path after its four-character prefix.
                if (id.startsWith("raw:")) {
                    return new File(id.substring(4));
                }
                String[] contentUriPrefixes = {"content://downloads/public_downloads",
                        "content://downloads/all_downloads",
                        "content://downloads/my_downloads"};
                // Otherwise the id is appended as a numeric row id to each downloads uri in turn.
                // The first one that resolves is returned, and an exception from one uri is
                // ignored so the next is tried.
                for (String prefix : contentUriPrefixes) {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse(prefix), Long.valueOf(id));
                    try {
                        File file = Utils.uriToFile(contentUri, "1_1");
                        if (file != null) {
                            return file;
                        }
                    } catch (Exception ignored) {
                    }
                }
                Log.d("UriUtils", uri.toString() + " parse failed. -> 1_1");
                return null;
            } else if ("com.android.providers.media.documents".equals(authority)) {
                // An id such as "image:42" picks the MediaStore collection, and the number after
                // the colon is the row queried by _id.
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                String type = split[0];
                Uri contentUri;
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    Log.d("UriUtils", uri.toString() + " parse failed. -> 1_2");
                    return null;
                }
                return Utils.uriToFile(contentUri, "_id=?", new String[]{split[1]}, "1_2");
            } else if ("content".equals(scheme)) {
                return Utils.uriToFile(uri, "1_3");
            } else {
                Log.d("UriUtils", uri.toString() + " parse failed. -> 1_4");
                return null;
            }
        } else if ("content".equals(scheme)) {
            return Utils.uriToFile(uri, "2");
        } else {
            Log.d("UriUtils", uri.toString() + " parse failed. -> 3");
            return null;
        }
    }

    /**
     * Copies the uri's bytes into a new cache file named by the current milliseconds. It returns
     * null when the uri cannot be opened, and the finally block closes the stream on every path.
     */
    private static File copyUriToCache(Uri uri) {
        Log.d("UriUtils", "copyUri2Cache() called");
        InputStream stream = null;
        try {
            stream = Utils.getApp().getContentResolver().openInputStream(uri);
            File file = new File(Utils.getApp().getCacheDir(), "" + System.currentTimeMillis());
            FileIOUtils.writeFileFromStream(file.getAbsolutePath(), stream);
            return file;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
