/*
 * Holds the permission sets the app checks and two ways to test them against an Activity. Most
 * arrays are chosen once, at class load, by comparing SDK_INT with R. Up to R the legacy
 * BLUETOOTH, BLUETOOTH_ADMIN and location permissions are used; above it the app uses
 * BLUETOOTH_SCAN, ADVERTISE and CONNECT and an empty location set. isLocPermission dispatches
 * either to checkPermission, which asks the user for missing permissions, or to
 * checkPermissionOnly, which only reports.
 */
package com.renralin.aerodrum_base.setting;

import android.Manifest.permission;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionsUtils {

    /**
     * Request code sent with every request made through isLocPermission; the Activity's
     * permission-result callback receives it.
     */
    public static final int PERMISSIONS_REQUEST = 101;
    @Deprecated
    public static final String[] BluePermissions = (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) ?  new String[] { permission.WRITE_EXTERNAL_STORAGE,permission.READ_EXTERNAL_STORAGE, permission.READ_PHONE_STATE,
            permission.BLUETOOTH, permission.BLUETOOTH_ADMIN, permission.ACCESS_COARSE_LOCATION, permission.ACCESS_FINE_LOCATION } :
            new String[] { permission.WRITE_EXTERNAL_STORAGE,permission.READ_EXTERNAL_STORAGE, permission.READ_PHONE_STATE,
                    permission.BLUETOOTH_SCAN, permission.BLUETOOTH_ADVERTISE, permission.BLUETOOTH_CONNECT};
    public static final String[] ReadPermissions = new String[] { permission.WRITE_EXTERNAL_STORAGE, permission.READ_EXTERNAL_STORAGE} ;
    public static final String[] PhonePermissions = new String[] { permission.READ_PHONE_STATE };
    public static final String[] BlePermissions = (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) ?
            new String[]{ permission.BLUETOOTH, permission.BLUETOOTH_ADMIN} :
            new String[]{ permission.BLUETOOTH_SCAN, permission.BLUETOOTH_ADVERTISE, permission.BLUETOOTH_CONNECT};
    /**
     * Empty above R, so any check against it finds nothing denied and returns true.
     */
    public static final String[] LocPermissions = (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) ?
            new String[]{ permission.ACCESS_COARSE_LOCATION, permission.ACCESS_FINE_LOCATION  } : new String[]{ };
    public static final String[] recordPermissions = new String[] { permission.RECORD_AUDIO, permission.READ_PHONE_STATE,  permission.MODIFY_AUDIO_SETTINGS
    };

    /**
     * Works for any permission array, not only location ones; _show chooses between asking the
     * user and checking quietly.
     */
    public static boolean isLocPermission( Activity _act, String[] _perms, boolean _show) {
        if ( _show ) {
            return PermissionsUtils.checkPermission(_act, _perms, PERMISSIONS_REQUEST);
        } else {
            return PermissionsUtils.checkPermissionOnly( _act, _perms, PERMISSIONS_REQUEST);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean checkPermission(Activity _act, String[] _permissions, int requestCode) {
        // A null Activity or array counts as granted, so the caller gets true.
        if ( _act == null || _permissions==null ) {
            return true;
        }

        boolean allPermissionGrant = true;
        // Every entry is checked without stopping at the first denial; a single denied entry makes
        // the result false.
        for (String per : _permissions) {
            if ( _act.checkSelfPermission( per) != PackageManager.PERMISSION_GRANTED) {
                allPermissionGrant = false;
            }
        }
        if ( !allPermissionGrant) {
            // The whole array is requested, including entries already granted. The request is
            // asynchronous, so the false returned here reflects the state before the user answers.
            _act.requestPermissions(_permissions, requestCode);
        }
        return allPermissionGrant;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean checkPermissionOnly(Activity _act, String[] _permissions, int requestCode) {
        if ( _act == null || _permissions==null ) {
            return true;
        }

        boolean allPermissionGrant = true;
        for (String per : _permissions) {
            if ( _act.checkSelfPermission( per) != PackageManager.PERMISSION_GRANTED) {
                allPermissionGrant = false;
            }
        }
        return allPermissionGrant;
    }
}
