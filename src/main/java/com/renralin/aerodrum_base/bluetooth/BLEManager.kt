package com.renralin.aerodrum_base.bluetooth

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.Context
import android.content.pm.PackageManager
import com.renralin.aerodrum_base.BaseApplication
import com.renralin.aerodrum_base.bluetooth.message.BleDFUEvent
import com.renralin.aerodrum_base.database.SPUtils
import com.renralin.aerodrum_base.utils.Bus
import com.renralin.aerodrum_base.utils.CrashUtils
import java.util.ArrayDeque
import java.util.UUID

/**
 * The link to the devices: scans for them, keeps one GATT connection per slot (two bands, left and
 * right drum) and talks to each over the Nordic UART Service: commands go to RX, and every TX
 * notification goes to BLEInstructions.receiveData. Results are posted on the Bus.
 */
@SuppressLint("MissingPermission")
object BLEManager {
    private val SERVICE_UUID = UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E")
    private val RX_UUID = UUID.fromString("6E400002-B5A3-F393-E0A9-E50E24DCCA9E")
    private val TX_UUID = UUID.fromString("6E400003-B5A3-F393-E0A9-E50E24DCCA9E")
    private val CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

    // Names the devices advertise while their bootloader waits for a firmware update
    private val DFU_NAMES = arrayOf("Aero_DFU", "Aero_Ldf", "PocketDrum-DFU", "PocketDrum_lite-DFU")

    /** One slot's connection. Writes wait in pending until the one before has been acknowledged. */
    private class Link(val gatt: BluetoothGatt) {
        var ready = false
        var busy = false
        val pending = ArrayDeque<ByteArray>()
    }

    private val links = HashMap<DeviceType, Link>()
    private var scanning = false
    private var isDFU = false

    private val adapter: BluetoothAdapter?
        get() = (BaseApplication.instance.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?)?.adapter

    fun isBLESupport(): Boolean =
        adapter != null && BaseApplication.instance.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)

    fun isBluleToothOpen(): Boolean = adapter?.isEnabled == true

    fun isAreoBandConnected() = isReady(DeviceType.AEROBANDONE)
    fun isAreoBandTwoConnected() = isReady(DeviceType.AEROBANDTWO)
    fun isDrumLeftConnected() = isReady(DeviceType.DRUMLEFT)
    fun isDrumRightConnected() = isReady(DeviceType.DRUMRIGHT)

    @Synchronized
    private fun isReady(type: DeviceType) = links[type]?.ready == true

    /** While a firmware update runs, a dropped link is not reconnected. */
    fun setDeviceDFU(dfu: Boolean) {
        isDFU = dfu
    }

    private val scanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            found(result.device)
        }

        override fun onBatchScanResults(results: MutableList<ScanResult>) {
            results.forEach { found(it.device) }
        }
    }

    private fun found(device: BluetoothDevice) {
        val name = device.name ?: return
        when {
            DFU_NAMES.contains(name) -> Bus.send(BleDFUEvent(device))
            name.contains(DeviceType.DRUMRIGHT.value) -> Bus.send(BleDeviceEvent(DeviceType.DRUMRIGHT, device))
            // Lite drums come as left ones; the screen splits them between the two drum slots
            name.contains(DeviceType.DRUMLEFT.value) || name.startsWith(DfuType.DRUM.value) ->
                Bus.send(BleDeviceEvent(DeviceType.DRUMLEFT, device))
            // Both bands come as band one; the screen places them in the two band slots
            name.contains(DeviceType.AEROBANDONE.value) -> Bus.send(BleDeviceEvent(DeviceType.AEROBANDONE, device))
        }
    }

    @Synchronized
    fun startScan() {
        if (scanning) return
        try {
            val scanner = adapter?.bluetoothLeScanner ?: return
            scanner.startScan(scanCallback)
            scanning = true
        } catch (e: SecurityException) {
            // Not yet granted: the screen scans again when it comes back
            CrashUtils.catchException(e)
        }
    }

    @Synchronized
    fun stopScan() {
        if (!scanning) return
        scanning = false
        try {
            adapter?.bluetoothLeScanner?.stopScan(scanCallback)
        } catch (e: SecurityException) {
            CrashUtils.catchException(e)
        }
    }

    fun connect(device: BluetoothDevice, type: DeviceType) {
        open(device, type, false)
    }

    /** Connects the device saved at this address, as soon as it is in range. */
    fun autoConnect(address: String, type: DeviceType) {
        if (!BluetoothAdapter.checkBluetoothAddress(address)) return
        val device = adapter?.getRemoteDevice(address) ?: return
        open(device, type, true)
    }

    @Synchronized
    private fun open(device: BluetoothDevice, type: DeviceType, auto: Boolean) {
        links.remove(type)?.gatt?.close()
        try {
            links[type] = Link(device.connectGatt(BaseApplication.instance, auto, gattCallback))
        } catch (e: SecurityException) {
            CrashUtils.catchException(e)
            Bus.send(BleConnectEvent(type, false, device.address, ""))
        }
    }

    @Synchronized
    fun swapDrumDevice() {
        val left = links.remove(DeviceType.DRUMLEFT)
        val right = links.remove(DeviceType.DRUMRIGHT)
        left?.let { links[DeviceType.DRUMRIGHT] = it }
        right?.let { links[DeviceType.DRUMLEFT] = it }
        // The saved addresses follow, so the next auto-connect puts each drum in its checked slot
        val address = SPUtils.getDrumLeftDevice()
        val name = SPUtils.getDrumLeftDeviceName()
        SPUtils.setDrumLeftDevice(SPUtils.getDrumRightDevice())
        SPUtils.setDrumLeftDeviceName(SPUtils.getDrumRightDeviceName())
        SPUtils.setDrumRightDevice(address)
        SPUtils.setDrumRightDeviceName(name)
    }

    @Synchronized
    fun writeRXCharacteristic(type: DeviceType, value: ByteArray) {
        val link = links[type] ?: return
        if (!link.ready) return
        link.pending.add(value)
        if (!link.busy) writeNext(link)
    }

    private fun writeNext(link: Link) {
        val value = link.pending.poll() ?: return
        val rx = link.gatt.getService(SERVICE_UUID)?.getCharacteristic(RX_UUID) ?: return
        rx.value = value
        link.busy = true
        if (!link.gatt.writeCharacteristic(rx)) {
            link.busy = false
        }
    }

    private fun slotOf(gatt: BluetoothGatt) = links.entries.firstOrNull { it.value.gatt === gatt }?.key

    private val gattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            stateChanged(gatt, status, newState)
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            servicesFound(gatt)
        }

        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            synchronized(BLEManager) {
                val type = slotOf(gatt) ?: return
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    gatt.disconnect()
                    return
                }
                links[type]!!.ready = true
                Bus.send(BleConnectEvent(type, true, gatt.device.address, gatt.device.name ?: ""))
            }
        }

        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            synchronized(BLEManager) {
                val link = links[slotOf(gatt) ?: return]!!
                link.busy = false
                writeNext(link)
            }
        }

        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray) {
            receive(gatt, value)
        }

        @Deprecated("Before API 33")
        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            receive(gatt, characteristic.value)
        }
    }

    @Synchronized
    private fun stateChanged(gatt: BluetoothGatt, status: Int, newState: Int) {
        val type = slotOf(gatt)
        if (type == null) {
            gatt.close()
        } else if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
            gatt.discoverServices()
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            val wasReady = links.remove(type)!!.ready
            gatt.close()
            Bus.send(BleConnectEvent(type, false, gatt.device.address, gatt.device.name ?: ""))
            if (wasReady && !isDFU) {
                open(gatt.device, type, true)
            }
        }
    }

    /** Turns on the TX notifications; the link is ready once the device has taken that. */
    @Synchronized
    private fun servicesFound(gatt: BluetoothGatt) {
        slotOf(gatt) ?: return
        val tx = gatt.getService(SERVICE_UUID)?.getCharacteristic(TX_UUID)
        val cccd = tx?.getDescriptor(CCCD_UUID)
        if (cccd == null || !gatt.setCharacteristicNotification(tx, true)) {
            gatt.disconnect()
            return
        }
        cccd.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
        gatt.writeDescriptor(cccd)
    }

    private fun receive(gatt: BluetoothGatt, value: ByteArray?) {
        val type = synchronized(this) { slotOf(gatt) } ?: return
        if (value != null && value.isNotEmpty()) {
            BLEInstructions.receiveData(type, value)
        }
    }
}
