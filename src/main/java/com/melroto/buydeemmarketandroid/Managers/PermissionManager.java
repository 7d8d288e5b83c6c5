/*
 * Checks a set of runtime permissions and asks the user only for the ones not yet granted.
 */
package com.melroto.buydeemmarketandroid.Managers;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public final class PermissionManager {


    /**
     * 要检查权限
     * @param permissions 权限列表参考Manifest.permission常量
     * @return 是否已获得权限
     */
    public static Boolean checkPermissions(Activity context, String[] permissions){
        List<String> needPermissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context,permission)
                    != PackageManager.PERMISSION_GRANTED) {
                needPermissionList.add(permission);
            }
        }
        // If any are missing, they are requested with request code 1 and false is returned at
        // once; the answer comes later through the Activity's onRequestPermissionsResult. An empty
        // array, or one where every permission is granted, returns true without asking.
        if (needPermissionList.size() > 0){
            ActivityCompat.requestPermissions(context,needPermissionList.toArray(new String[needPermissionList.size()]),1);
            return false;
        }

        return true;
    }

}
