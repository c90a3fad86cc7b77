/*
 * Records each native call's arguments in static fields and its calls in counters, which tests
 * read back; because every instance shares these statics and no method here resets them, values
 * left by one test remain visible to the next.
 */
package kr.co.evnoto.v40board;

import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import kr.co.evnoto.v40ioctl.V40IOInterface2;

/**
 * Stand-in for the V40 board behind the JNI library wpd_v40interface2-jni, which is a device and
 * is not rebuilt. A Robolectric shadow of V40IOInterface2's natives: it keeps what it was given,
 * answers 0 where an int is due, and logs each call. The board is one device, so its state is
 * static.
 */
@Implements(value = V40IOInterface2.class, isInAndroidSdk = false)
public class ShadowV40IOInterface2 {
	private static final String TAG = "V40Board";

	public static boolean open;
	public static int lcdWakeUps;
	public static String ip, netmask, gateway, mac, dns1, dns2;
	public static int rebootTime = -1;
	public static int liveUpdates, usbUpdates;
	public static int controlCommand, controlArg;

	@Implementation
	protected int WpdInterfaceOpen() {
		open = true;
		Log.i(TAG, "WpdInterfaceOpen");
		return 0;
	}

	@Implementation
	protected int WpdInterfaceClose() {
		open = false;
		Log.i(TAG, "WpdInterfaceClose");
		return 0;
	}

	@Implementation
	protected int WpdInterfaceControl(int cmd, int arg) {
		controlCommand = cmd;
		controlArg = arg;
		Log.i(TAG, "WpdInterfaceControl " + cmd + ", " + arg);
		return 0;
	}

	@Implementation
	protected void SetMacAddr(String mac) {
		ShadowV40IOInterface2.mac = mac;
		Log.i(TAG, "SetMacAddr " + mac);
	}

	@Implementation
	protected void IpAddr(String ip) {
		ShadowV40IOInterface2.ip = ip;
		Log.i(TAG, "IpAddr " + ip);
	}

	@Implementation
	protected void NetMask(String net) {
		netmask = net;
		Log.i(TAG, "NetMask " + net);
	}

	@Implementation
	protected void GatewayIp(String gw) {
		gateway = gw;
		Log.i(TAG, "GatewayIp " + gw);
	}

	@Implementation
	protected void NetAll(String ip, String net, String gw, String mac) {
		ShadowV40IOInterface2.ip = ip;
		netmask = net;
		gateway = gw;
		ShadowV40IOInterface2.mac = mac;
		Log.i(TAG, "NetAll " + ip + ", " + net + ", " + gw + ", " + mac);
	}

	@Implementation
	protected void LiveUpdate() {
		liveUpdates++;
		Log.i(TAG, "LiveUpdate");
	}

	@Implementation
	protected void UsbUpdate() {
		usbUpdates++;
		Log.i(TAG, "UsbUpdate");
	}

	@Implementation
	protected int LcdWakeUp() {
		lcdWakeUps++;
		Log.i(TAG, "LcdWakeUp");
		return 0;
	}

	@Implementation
	protected void Reboot(int time) {
		rebootTime = time;
		Log.i(TAG, "Reboot in " + time + " s");
	}

	@Implementation
	protected void NetDns1(String dns) {
		dns1 = dns;
		Log.i(TAG, "NetDns1 " + dns);
	}

	@Implementation
	protected void NetDns2(String dns) {
		dns2 = dns;
		Log.i(TAG, "NetDns2 " + dns);
	}

	@Implementation
	protected int sensorread() {
		Log.i(TAG, "sensorread");
		return 0;
	}
}
