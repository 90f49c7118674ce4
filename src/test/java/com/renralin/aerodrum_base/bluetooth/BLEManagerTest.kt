/*
 * Checks that BLEManager turns a connected drum's GATT notifications into Bus events tagged with
 * that drum's slot. The test subscribes itself to the Bus, so every connect, drum and power event
 * lands in events in arrival order, and the indices 0, 1 and 2 rely on that order. accept must
 * follow connect because it acts on the GATT that connect opened.
 */
package com.renralin.aerodrum_base.bluetooth

import com.renralin.aerodrum_base.bluetooth.message.BleDrumEvent
import com.renralin.aerodrum_base.bluetooth.message.BlePowerEvent
import com.renralin.aerodrum_base.utils.Bus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BLEManagerTest {
    private val events = mutableListOf<Any>()
    private val drum = NusDevice("00:11:22:33:44:01", "PocketDrum@Right")

    @Subscribe fun onConnect(e: BleConnectEvent) { events.add(e) }
    @Subscribe fun onDrum(e: BleDrumEvent) { events.add(e) }
    @Subscribe fun onPower(e: BlePowerEvent) { events.add(e) }

    @Before fun register() = Bus.register(this)
    @After fun unregister() {
        Bus.unregister(this)
        // drop disconnects only a device that is still connected, so no connection carries into
        // the next test.
        drum.drop()
    }

    @Test
    fun slotConnectsAndItsHitsAndPowerArriveAsItsEvents() {
        BLEManager.connect(drum.device, DeviceType.DRUMRIGHT)
        drum.accept()
        assertTrue(BLEManager.isDrumRightConnected())
        assertEquals(BleConnectEvent(DeviceType.DRUMRIGHT, true, "00:11:22:33:44:01", "PocketDrum@Right"), events[0])

        drum.notify(0x02, 0x05)
        val hit = events[1] as BleDrumEvent
        assertEquals(DeviceType.DRUMRIGHT, hit.deviceType)
        // The whole notification, first byte included, is passed on as datas; a first byte of 0xCB
        // instead yields a BlePowerEvent carrying the second byte.
        assertArrayEquals(byteArrayOf(2, 5), hit.datas)
        drum.notify(0xCB, 80)
        assertEquals(BlePowerEvent(DeviceType.DRUMRIGHT, 80), events[2])
    }
}
