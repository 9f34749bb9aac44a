/*
 * Hosts the prompts launched by QDCPermission. The Intent carries either a list of normal
 * permission strings under PERMISSIONS or one Settings action under PERMISSIONSSPECIAL. Normal
 * permissions go through the runtime request dialog and come back in onRequestPermissionsResult.
 * Special ones open the matching system settings screen and come back in onActivityResult, where
 * the grant is checked again. Refusals lead to an explanation dialog that offers a retry or the
 * app's settings page. Outcomes end in onSuccess or onError, which notify the static callback,
 * clear it and finish the activity.
 */
package com.galvera.mobile.base.widget.qdcpermission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 动态权限管理activity
 * 
 */

public class QDCPermissionActivity extends AppCompatActivity {
    private static String TAG="QDCPermissionActivity";
    private static final int REQUEST_CODE_MUTI = 1;
    /**
     * Both special settings screens share this code, and onActivityResult tells them apart by
     * reading mCheckPermissionsSpecial again.
     */
    private static final int CODE_SYSTEM_ALERT_WINDOW = 21;
    /**
     * The field is static because the caller registers it before the activity exists, so only one
     * request can be pending at a time: a later setCallBack overwrites an earlier one.
     */
    private static QDCPermissionCallback mCallback;
    private Context mContext;
    //mCheckPermissions   null 代笔是特殊权限配置   not null 是普通权限配置
    private List<String> mCheckPermissions;
    /**
     * Holds the Settings action name for a special permission, or an empty string when
     * QDCPermission requested normal permissions.
     */
    private String mCheckPermissionsSpecial;

    public static void setCallBack(QDCPermissionCallback callback) {
        QDCPermissionActivity.mCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = this;
        // This is an unchecked cast of the Serializable extra. QDCPermission passes an
        // ArrayList<String> here, or null on the special path.
        mCheckPermissions = (List<String>) getIntent().getSerializableExtra("PERMISSIONS");
        mCheckPermissionsSpecial = getIntent().getStringExtra("PERMISSIONSSPECIAL");
        // The prompt starts from onCreate and savedInstanceState is ignored, so every creation of
        // this activity, recreation included, asks again.
        showPermissionDialog();
    }

    /**
     * 申请权限了
     */
    private void showPermissionDialog() {
        // The list is copied into an array because requestPermissions takes a String[], and a null
        // or empty list skips the runtime request.
        if (mCheckPermissions != null&&mCheckPermissions.size()>0) {
            String[] permissionsArray = new String[mCheckPermissions.size()];
            for (int i = 0; i < mCheckPermissions.size(); i++) {
                permissionsArray[i] = mCheckPermissions.get(i);
            }
            ActivityCompat.requestPermissions(this, permissionsArray, REQUEST_CODE_MUTI);
        }
        if(!("").equals(mCheckPermissionsSpecial)){
            // The overlay and write-settings actions are handled alike: the package: URI points
            // the screen at this app, and the outcome arrives in onActivityResult.
            if(mCheckPermissionsSpecial.equals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)){
                Intent intent = new Intent(mCheckPermissionsSpecial);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, CODE_SYSTEM_ALERT_WINDOW);
            }
            if(mCheckPermissionsSpecial.equals(Settings.ACTION_MANAGE_WRITE_SETTINGS)){
                Intent intent = new Intent(mCheckPermissionsSpecial);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, CODE_SYSTEM_ALERT_WINDOW);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_MUTI:
                //得到所有同意的权限,从需要请求的权限集合中移除同意的权限
                for (int i = 0; i < grantResults.length; i++) {
                    // grantResults and permissions are parallel arrays, so index i pairs each
                    // result with its permission. Granted entries are removed, leaving only
                    // refused ones: requesting [A,B] with results [granted, denied] leaves [B].
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        String permissionItem=getPermissionItem(permissions[i]);
                        mCheckPermissions.remove(permissionItem);
                    }
                }
                //处理所有失败的权限
                if (mCheckPermissions.size() > 0) {
                    boolean flag=false;
                    for (int i = 0; i < mCheckPermissions.size(); i++) {
                        // This returns true when a refusal can still be asked about again from the
                        // app. One such permission is enough to offer a retry; otherwise the user
                        // is sent to the settings page.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, mCheckPermissions.get(i))) {
                            flag=true;
                            break;
                        }
                    }
                    if(flag){//重新请求
                        reRequestPermission();
                    }else{//去设置
                         inSetPermission();

                    }
                }else{
                    Log.e(TAG,"onRequestPermissionsResult mCheckPermissions.size() == 0");
                    // Every requested permission was granted.
                    onSuccess();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not used; the grant is read again from the system, so backing out of the
        // screen without changing anything reports an error.
        if(requestCode==CODE_SYSTEM_ALERT_WINDOW){
            if(mCheckPermissionsSpecial.equals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)){
                if (!Settings.canDrawOverlays(mContext)){
                    List<String> list=new ArrayList<>();
                    list.add(mCheckPermissionsSpecial);
                    onError(list);
                }else{
                    onSuccess();
                }
            }else if(mCheckPermissionsSpecial.equals(Settings.ACTION_MANAGE_WRITE_SETTINGS)){
                if (!Settings.System.canWrite(mContext)){
                    List<String> list=new ArrayList<>();
                    list.add(mCheckPermissionsSpecial);
                    onError(list);
                }else{
                    onSuccess();
                }
            }else{
                // Any other action counts as success.
                onSuccess();
            }
        }
    }

    private void reRequestPermission() {
        // setCancelable(false) forces the user to pick a button, so the flow cannot stall on a
        // dismissed dialog. Cancelling reports the remaining refused list.
        new AlertDialog.Builder(this).setTitle("请允许获取")
                .setMessage("我们需要获取权限, 否则您将无法正常使用APP")
                .setCancelable(false)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        onError(mCheckPermissions);
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // mCheckPermissions now holds only the refused permissions, so the repeated
                // request asks for just those.
                showPermissionDialog();
            }
        }).create().show();
    }
    /**
     * Shown when no refused permission can be asked again from within the app.
     */
    private void inSetPermission() {
        // Confirming opens this app's settings page and reports the permissions as refused.
        new AlertDialog.Builder(this).setTitle("去设置")
                .setMessage("请去设置-->应用权限界面手动开启权限")
                .setCancelable(false)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onError(mCheckPermissions);
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null)));
                // The error is reported right away and the activity finishes without waiting for
                // the user to come back from settings, so any grant made there shows up only when
                // the caller checks again.
                onError(mCheckPermissions);
            }
        }).create().show();
    }

    /**
     * 根据返回的permissions移除原始请求集合中已经权限了的权限。剩下的就是没有授权的权限。
     * @param success
     * @return
     */
    private String  getPermissionItem(String success) {
        // Returns the first entry of mCheckPermissions equal to the given name, or null when the
        // name is not in the list.
        String  failPermission=null;
        for (String permission : mCheckPermissions) {
            if(permission.equals(success)){
                failPermission=permission;
                break;
            }
        }
        return  failPermission;
    }



    /**
     * The extra keys must match those read in onCreate, and the list must be a Serializable List
     * implementation because of the cast.
     */
    public static void actionStart(Context context, List<String> checkPermissions,String checkPermissionsSpecial) {
        Intent intent = new Intent(context, QDCPermissionActivity.class);
        intent.putExtra("PERMISSIONS", (Serializable)checkPermissions);
        intent.putExtra("PERMISSIONSSPECIAL", checkPermissionsSpecial);
        // This flag is required because the given context may be the application context, which
        // has no task of its own to start into.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    private void onError(List<String> permissions) {
        if (mCallback != null) {
            mCallback.onError(permissions);
        }
        // The callback is cleared after use, so a later call finds it null and does nothing, and
        // the static field no longer references the caller's object.
        mCallback = null;
        finish();
    }
    /**
     * Follows the same steps as onError: notify, clear the static callback, then finish.
     */
    private void onSuccess() {
        if (mCallback != null) {
            mCallback.onSuccess();
        }
        mCallback = null;
        finish();
    }
}
