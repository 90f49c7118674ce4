/*
 * Static checks and shortcuts for location, Bluetooth and audio state, built on PermissionsUtils
 * and Android system services. The two AndEnable checks combine a silent permission check, which
 * shows no request dialog, with whether the service is switched on. The start methods open the
 * matching system settings screen. Every method treats a null Activity as false or as a no-op.
 */
package com.renralin.aerodrum_base.setting;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.Settings;

public class AppSettingUtils {

    public static boolean isLocPermissionAndEnable(Activity _act){
        if ( _act == null ) {
            return false;
        }

        // Passes false so no permission dialog appears. Above API level R LocPermissions is empty,
        // so the permission part is true and only the GPS provider state decides.
        return PermissionsUtils.isLocPermission( _act, PermissionsUtils.LocPermissions, false) && AppSettingUtils.isLocEnable( _act);
    }

    public static boolean isLocEnable(Activity _act) {
        if ( _act == null ) {
            return false;
        }

        // A null LocationManager falls through to false.
        LocationManager locMan = (LocationManager) _act.getSystemService( Context.LOCATION_SERVICE);
        if ( locMan != null ) {
            boolean gpsEnabled = locMan.isProviderEnabled( LocationManager.GPS_PROVIDER);
            // only the GPS provider decides the result; the network provider state is not used
            locMan.isProviderEnabled( LocationManager.NETWORK_PROVIDER);
            if ( gpsEnabled ) {
                return true;
            }
        }

        return false;
    }

    public static boolean isBlePermissionAndEnable(Activity _act) {
        if ( _act == null ) {
            return false;
        }

        // This checks the Bluetooth permissions alone (BlePermissions), so storage or phone state
        // never decides the result.
        if ( PermissionsUtils.isLocPermission(_act, PermissionsUtils.BlePermissions, false) ) {
            BluetoothAdapter blueAda = BluetoothAdapter.getDefaultAdapter();
            // A device without a Bluetooth adapter gets null here, and the result is false.
            if ( blueAda != null && blueAda.isEnabled()) {
                return true;
            }
        }

        return false;
    }

    public static boolean isBleAudio(Activity _act) {
        if(_act == null){
            return false;
        }
        AudioManager audioMan = (AudioManager) _act.getSystemService( Context.AUDIO_SERVICE);
        // True only while audio is routed over Bluetooth A2DP.
        return audioMan != null && audioMan.isBluetoothA2dpOn();
    }

    public static void startLocSetting(Activity _act) {
        if ( _act == null ) {
            return;
        }

        Intent intent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS );
        _act.startActivity( intent);
    }

    public static void startBleSetting(Activity _act) {
        if ( _act == null ) {
            return;
        }

        Intent intent = new Intent( Settings.ACTION_BLUETOOTH_SETTINGS );
        _act.startActivity( intent);
    }

    public static void startAppSetting( Activity _act, String _pkg){
        if ( _act == null ) {
            return;
        }
        // The package name is appended unchecked, so a null _pkg gives the URI package:null.
        Uri pkgUri = Uri.parse( "package:"+_pkg);
        Intent intent = new Intent( Settings.ACTION_APPLICATION_DETAILS_SETTINGS, pkgUri);
        _act.startActivity(intent);
    }
}
