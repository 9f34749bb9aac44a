/*
 * Builds a permission request fluently. permissions() or permissionsSpecial() stores integer
 * codes, then checkMuTiPermission or checkSpecialMuTiPermission turns them into strings through
 * QDCPermissionPO.getPermission. Only strings that are still missing are handed, with the
 * callback, to QDCPermissionActivity, which does the prompting. When nothing is missing, or below
 * API 23, onSuccess runs at once without any prompt.
 */
package com.galvera.mobile.base.widget.qdcpermission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态权限管理类
 *
 * 1.请求单个权限：调用checkMuTiPermission方法
 * 2.请求多个权限：调用checkMuTiPermission方法
 * 3.请求特殊权限：调用checkSpecialMuTiPermission方法
 */

public class QDCPermission {
    private static String TAG="QDCPermission";
    private final Context mContext;
    //请求列表
    private List<Integer>  mCheckPermissions;
    //特殊的请求列表
    private int  mCheckPermissionsSpecial;
    public QDCPermission(Context context) {
        // The application context is stored, which is why QDCPermissionActivity.actionStart adds
        // FLAG_ACTIVITY_NEW_TASK when it launches from it.
        this.mContext=context.getApplicationContext();
    }

    public static QDCPermission create(Context mContext) {
        return new QDCPermission(mContext);
    }

    /**
     * 请求权限集合
     * @param permissions
     */
    public QDCPermission permissions(int[] permissions){
        // Each call replaces the earlier list rather than appending to it: permissions({1,2})
        // followed by permissions({3}) leaves only [3].
        mCheckPermissions=new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            mCheckPermissions.add(permissions[i]);
        }
        return  this;
    }

    /**
     * 特殊权限列表
     * @return
     */
    public QDCPermission permissionsSpecial(int permissionsSpecial){
        mCheckPermissionsSpecial=permissionsSpecial;
        return  this;
    }

    /**
     * 请求普通权限
     * @param callback
     */
    public void checkMuTiPermission(final QDCPermissionCallback callback){
        // Runtime permissions exist only from API 23 (M), so below it everything counts as granted
        // and success is reported straight away.
        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Log.e(TAG,"checkMuTiPermission Build.VERSION.SDK_INT < Build.VERSION_CODES.M");
            if(callback!=null)callback.onSuccess();
            return;
        }
        // If permissions() was never called, this returns without invoking the callback.
        if(mCheckPermissions==null){
            Log.e(TAG,"checkMuTiPermission mCheckPermissions == null");
            return;
        }
        List<String> list=new ArrayList<>();
        for (int i = 0; i < mCheckPermissions.size(); i++) {
            // One code can expand to several permission strings, and a code for which
            // getPermission returns null adds nothing.
            String[]permission=QDCPermissionPO.getPermission(mCheckPermissions.get(i));
            if(permission!=null){
                for (int j = 0; j < permission.length; j++) {
                    String s=permission[j];
                    // Only strings that are not yet granted are collected, with no deduplication,
                    // so two codes sharing one string add it twice.
                    if(ContextCompat.checkSelfPermission(mContext,s)!= PackageManager.PERMISSION_GRANTED){
                        list.add(s);
                    }
                }
            }
        }
        // The callback is stored statically before launch because the activity is started through
        // an Intent and reaches the callback only through that static field.
        if(list.size()>0){
            QDCPermissionActivity.setCallBack(callback);
            QDCPermissionActivity.actionStart(mContext,list,"");
        }else{
            Log.e(TAG,"checkMuTiPermission permissions.size() == 0");
            if(callback!=null)callback.onSuccess();
        }
    }

    /**
     * 请求新增特殊权限
     * @param callback
     */
    public void checkSpecialMuTiPermission(final QDCPermissionCallback callback){
        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Log.e(TAG,"checkSpecialMuTiPermission Build.VERSION.SDK_INT < Build.VERSION_CODES.M");
            if(callback!=null)callback.onSuccess();
            return;
        }
        if(("" + mCheckPermissionsSpecial).equals("")){
            Log.e(TAG,"checkSpecialMuTiPermission mCheckPermissionsSpecial == null");
            return;
        }
        String permissionsSpecial="";
        String[]permission=QDCPermissionPO.getPermission(mCheckPermissionsSpecial);
        if(permission!=null&&permission.length>0){
           String s= permission[0];
           // Only the first string of the array is compared, and it is forwarded only when its
           // matching system check reports the grant missing. Any other string leaves
           // permissionsSpecial empty, which yields success.
           if(s.equals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)){
                if(!Settings.canDrawOverlays(mContext)){
                    permissionsSpecial= s;
                }
           }
            if(s.equals(Settings.ACTION_MANAGE_WRITE_SETTINGS)){
                if(!Settings.System.canWrite(mContext)){
                    permissionsSpecial= s;
                }
            }
        }
        // A non-empty action goes to the activity with a null normal list, so the activity takes
        // only the special-permission path.
        if(!"".equals(permissionsSpecial)){
            QDCPermissionActivity.setCallBack(callback);
            QDCPermissionActivity.actionStart(mContext,null,permissionsSpecial);
        }else{
            Log.e(TAG,"checkSpecialMuTiPermission  ''.equals(permissionsSpecial)");
            if(callback!=null)callback.onSuccess();
        }
    }



}
