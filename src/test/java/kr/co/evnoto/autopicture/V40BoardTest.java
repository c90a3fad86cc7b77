/*
 * Tests that the V40IF wrapper and V40IOInterface2 pass their calls through to the board, whose
 * natives ShadowV40IOInterface2 answers. Each call is checked through the static field the shadow
 * writes. Counters are compared as deltas because those fields keep their values across tests. A
 * second test clears the wrapper's board object by reflection to check the fallback answers.
 * MainActivity's ctrlLCDOnOff is checked both with the board and without it.
 */
package kr.co.evnoto.autopicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import kr.co.evnoto.v40board.ShadowV40IOInterface2;
import kr.co.evnoto.v40ioctl.V40IF;
import kr.co.evnoto.v40ioctl.V40IOInterface2;

import static kr.co.evnoto.v40board.ShadowV40IOInterface2.*;

@RunWith(RobolectricTestRunner.class)
public class V40BoardTest {

    /**
     * Compares the four network fields the shadow last recorded.
     */
    private static void assertNetwork(String ip, String netmask, String gateway, String mac) {
        assertEquals(ip, ShadowV40IOInterface2.ip);
        assertEquals(netmask, ShadowV40IOInterface2.netmask);
        assertEquals(gateway, ShadowV40IOInterface2.gateway);
        assertEquals(mac, ShadowV40IOInterface2.mac);
    }

    @Test
    public void v40ifCallsReachTheBoard() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        int wakeUps = lcdWakeUps;
        // ctrlLCDOnOff(true) must report success and cause exactly one LcdWakeUp on the board.
        assertTrue(activity.ctrlLCDOnOff(true));
        activity.finish();
        assertEquals(wakeUps + 1, lcdWakeUps);

        V40IF v40 = new V40IF();
        assertEquals(0, v40.WpdInterfaceOpen());
        assertTrue(open);
        // setLcdWakeUp and LcdWakeUp each add one wake-up, so the total reaches three with the
        // activity's one.
        assertEquals(0, v40.setLcdWakeUp());
        assertEquals(0, v40.LcdWakeUp());
        assertEquals(wakeUps + 3, lcdWakeUps);
        // Command and argument must arrive unchanged and in order.
        assertEquals(0, v40.WpdInterfaceControl(7, 3));
        assertEquals(7, controlCommand);
        assertEquals(3, controlArg);
        assertEquals(0, v40.sensorread());
        assertEquals(0, v40.WpdInterfaceClose());
        assertFalse(open);

        // The four-argument form sets IP, netmask, gateway and MAC together.
        v40.setNetworkInterface("10.1.1.4", "255.255.0.0", "10.1.1.1", "00:11:22:33:44:55");
        assertNetwork("10.1.1.4", "255.255.0.0", "10.1.1.1", "00:11:22:33:44:55");
        // The five-argument form also takes a DNS value; only the four network fields are asserted
        // here.
        v40.setNetworkInterface("10.2.2.4", "255.255.255.0", "10.2.2.1", "8.8.8.8", "00:11:22:33:44:66");
        assertNetwork("10.2.2.4", "255.255.255.0", "10.2.2.1", "00:11:22:33:44:66");
        // The single-field setters must each reach their own field.
        v40.setIPAddress("10.3.3.4");
        v40.setNetmaskAddress("255.0.0.0");
        v40.setGatewayAddress("10.3.3.1");
        v40.setMACAddress("00:11:22:33:44:77");
        assertNetwork("10.3.3.4", "255.0.0.0", "10.3.3.1", "00:11:22:33:44:77");
        // setDns fills both DNS slots, in order.
        v40.setDns("1.1.1.1", "9.9.9.9");
        assertEquals("1.1.1.1", dns1);
        assertEquals("9.9.9.9", dns2);
        v40.setV40Reboot(30);
        assertEquals(30, rebootTime);
        // Counters are copied first, so each update call must add exactly one.
        int live = liveUpdates, usb = usbUpdates;
        v40.LiveUpdate();
        v40.UsbUpdate();
        assertEquals(live + 1, liveUpdates);
        assertEquals(usb + 1, usbUpdates);
    }

    @Test
    public void withoutTheBoardCallsAnswerMinus99() throws Exception {
        V40IF v40 = new V40IF();
        // Clears V40IF's private board field by reflection, as if no board object had been made.
        Field board = V40IF.class.getDeclaredField("mV40IOIF_NOUGAT");
        board.setAccessible(true);
        board.set(v40, null);
        // Every int call must then answer -99 instead of reaching the board.
        assertEquals(-99, v40.WpdInterfaceOpen());
        assertEquals(-99, v40.WpdInterfaceClose());
        assertEquals(-99, v40.WpdInterfaceControl(1, 1));
        assertEquals(-99, v40.LcdWakeUp());
        assertEquals(-99, v40.setLcdWakeUp());
        assertEquals(-99, v40.sensorread());
        // A void setter must then have no effect: the shadow's ip must not take the new value.
        v40.setIPAddress("10.9.9.9");
        assertFalse("10.9.9.9".equals(ip));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With mV40IF cleared, ctrlLCDOnOff must report failure.
        activity.mV40IF = null;
        assertFalse(activity.ctrlLCDOnOff(true));
        activity.finish();
    }

    @Test
    public void v40IOInterface2HelpersReachTheBoard() {
        // V40IOInterface2 offers the same helpers itself, and they must reach the same shadow
        // fields.
        V40IOInterface2 board = new V40IOInterface2();
        int wakeUps = lcdWakeUps;
        board.setLcdWakeUp();
        assertEquals(wakeUps + 1, lcdWakeUps);
        board.setDns("1.0.0.1", "9.9.9.10");
        assertEquals("1.0.0.1", dns1);
        assertEquals("9.9.9.10", dns2);
        board.setV40Reboot(5);
        assertEquals(5, rebootTime);
        board.setNetworkInterface("10.4.4.4", "255.255.255.128", "10.4.4.1", "00:11:22:33:44:88");
        assertNetwork("10.4.4.4", "255.255.255.128", "10.4.4.1", "00:11:22:33:44:88");
        // With a DNS value in the fifth-from-last place, the four network fields must still be
        // set.
        board.setNetworkInterface("10.5.5.4", "255.255.255.192", "10.5.5.1", "8.8.4.4", "00:11:22:33:44:99");
        assertNetwork("10.5.5.4", "255.255.255.192", "10.5.5.1", "00:11:22:33:44:99");
        board.setIPAddress("10.6.6.4");
        board.setNetmaskAddress("255.255.255.224");
        board.setGatewayAddress("10.6.6.1");
        board.setMACAddress("00:11:22:33:44:aa");
        assertNetwork("10.6.6.4", "255.255.255.224", "10.6.6.1", "00:11:22:33:44:aa");
    }
}
