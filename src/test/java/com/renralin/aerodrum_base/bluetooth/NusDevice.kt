/*
 * Simulates a peripheral that offers the Nordic UART Service, so the app's BLE code can run under
 * Robolectric. The constructor names the remote device and builds the service, with a write
 * characteristic and a notify characteristic that carries a configuration descriptor. A test first
 * calls BLEManager.connect and then accept; accept, notify and written act on the newest GATT
 * opened to the device.
 */
package com.renralin.aerodrum_base.bluetooth

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import org.robolectric.Shadows.shadowOf
import java.util.UUID

/** Plays one device through Robolectric's Bluetooth shadows: a GATT server with the Nordic UART Service. */
class NusDevice(address: String, name: String) {
    val device: BluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address).also { shadowOf(it).setName(name) }
    private val service = BluetoothGattService(uuid(1), BluetoothGattService.SERVICE_TYPE_PRIMARY)
    private val tx = BluetoothGattCharacteristic(uuid(3), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0)

    init {
        // 00002902 is the standard Client Characteristic Configuration descriptor, which a central
        // writes to turn notifications on.
        tx.addDescriptor(BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE))
        service.addCharacteristic(BluetoothGattCharacteristic(uuid(2), BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE))
        service.addCharacteristic(tx)
    }

    /**
     * last() throws if no GATT has been opened yet; using the newest one means a reconnect is
     * answered on its own GATT.
     */
    val gatt: BluetoothGatt get() = shadowOf(device).bluetoothGatts.last()

    /** Accepts the connection BLEManager opened to this device. */
    fun accept() {
        shadowOf(gatt).addDiscoverableService(service)
        shadowOf(gatt).allowCharacteristicNotification(tx)
        shadowOf(gatt).notifyConnection(device.address)
    }

    /** Sends one TX notification. */
    fun notify(vararg bytes: Int) {
        shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, tx, ByteArray(bytes.size) { bytes[it].toByte() })
    }

    /** Goes out of range. */
    fun drop() {
        // Checked first because gatt would throw before any connection; a device that was never
        // connected, or was already dropped, is left alone.
        if (shadowOf(device).bluetoothGatts.isNotEmpty() && shadowOf(gatt).isConnected) shadowOf(gatt).notifyDisconnection(device.address)
    }

    /** What the app last wrote to RX. */
    val written: ByteArray? get() = shadowOf(gatt).latestWrittenBytes

    /**
     * uuid(1), uuid(2) and uuid(3) give the NUS service, RX and TX UUIDs; n must be a single digit
     * to keep the format.
     */
    private fun uuid(n: Int) = UUID.fromString("6E40000$n-B5A3-F393-E0A9-E50E24DCCA9E")
}
