/*
 * Declares the JNI entry points for the V40 device on API 23 and below. V40IF selects this binding
 * and adds the null and exception handling around it.
 */
package kr.co.evnoto.v40ioctl;

/** V40 IO */
public class V40IOInterface {
	String TAG = V40IOInterface.class.getSimpleName();
	
	static {
		// Runs once, on first initialization of the class, so the library loads only when this
		// binding is actually used.
		System.loadLibrary("wpd_v40interface-jni");
	}
	
	public native int WpdInterfaceOpen();
	public native int WpdInterfaceClose();
	public native int WpdInterfaceControl(int cmd, int arg);
	public native void SetMacAddr(String mac);
	public native void IpAddr(String ip);
	public native void NetMask(String net);
	public native void GatewayIp(String gw);
	public native void NetAll(String ip, String net, String gw, String mac);
	public native void LiveUpdate();
	public native void UsbUpdate();
	public native int LcdWakeUp();
	public native void Reboot(int time);
	public native void NetDns1(String dns);
	public native void NetDns2(String dns);
    public native int sensorread();
}
