package kr.co.evnoto.v40ioctl;

import android.util.Log;

import com.util.LogUtil;

/** V40 IO_2 (Nougat) */
public class V40IOInterface2 {
	private static final String TAG = V40IOInterface2.class.getSimpleName();
	static {
		// Runs once, when the class is first initialised. V40IF does that only above API level M.
		System.loadLibrary("wpd_v40interface2-jni");
	}
	
	/**
	 * Natives bind by JNI name, so renaming the package, class or method breaks the link.
	 */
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
	
	/**
     * LCD 전원을 켜 준다.
     */
    public void setLcdWakeUp(){
    	// The result of LcdWakeUp is discarded here. V40IF.setLcdWakeUp returns it.
    	LcdWakeUp();
    }
	
    /**
     * V40 Device에 적용할 DNS IP Address를 설정한다.
     * @param dns1 - DNS IP#1 
     * @param dns2 - DNS IP#2 
     */
    public void setDns(String dns1, String dns2){
    	// There is no try block here. An exception from NetDns1 skips NetDns2 and the log line, so
    	// the log appears only if both calls return.
    	NetDns1(dns1);
    	NetDns2(dns2);
    	Log.i(TAG, "V40 SET DNS IP#1 : " +dns1+" / DNS IP#2 : "+dns2);
    }
    
    /**
     * V40 Device를 일정 시간 후에 재부팅 한다.
     * @param time - Reboot 시간 (in second)
     */
    public void setV40Reboot(int time){
    	// Logged before the call, so it appears even if Reboot throws.
    	Log.i(TAG, "V40 Device will reboot : " +time+" second !!!");
		Reboot(time);
    }
    
    /**
     * MAC Address를 설정한다.
     * @param strMAC - MAC Address
     */
    public void setMACAddress(String strMAC){

    	try {
	    	// A RuntimeException from the native call is only written to the log as text. Other
	    	// exceptions also go to LogUtil.
	    	Log.i(TAG, "[setMACAddress] strMAC ["+strMAC+"]");
	    	SetMacAddr(strMAC);
		} catch (RuntimeException e) {
			Log.e(TAG, e.toString());
		} catch (Exception e){
			Log.e(TAG, "[Exception] setMACAddress(String strMAC)");
			LogUtil.errorLogInfo("", TAG, e);
		}
		
    }
    
    /**
     * IP Address를 설정한다.
     * @param strIP - IP Address (ex, 192.168.200.4)
     */
    public void setIPAddress(String strIP){
    	try {
	    	Log.i(TAG, "[setIPAddress] strIP ["+strIP+"]");
	    	IpAddr(strIP);
		} catch (RuntimeException e) {
			Log.e(TAG, e.toString());
		} catch (Exception e){
			Log.e(TAG, "[Exception] setIPAddress(String strIP)");
			LogUtil.errorLogInfo("", TAG, e);
		}

    }

    /**
     * Subnet Mask 값을 설정한다.
     * @param strNetmask - Subnet Mask (ex, 255.255.255.0)
     */
    public void setNetmaskAddress(String strNetmask){
    	try {
	    	Log.i(TAG, "[setNetmaskAddress] strNetmask ["+strNetmask+"]");
	    	NetMask(strNetmask);
		} catch (RuntimeException e) {
			Log.e(TAG, e.toString());
		} catch (Exception e){
			Log.e(TAG, "[Exception] setNetmaskAddress(String strNetmask)");
			LogUtil.errorLogInfo("", TAG, e);
		}
    }
    
    /**
     * Gateway 값을 설정한다.
     * @param strGateway - Gateway 값 (ex, 192.168.200.1)
     */
    public void setGatewayAddress(String strGateway){
    	try {
	    	Log.i(TAG, "[setGatewayAddress] strGateway ["+strGateway+"]");
	    	GatewayIp(strGateway);
		} catch (RuntimeException e) {
			Log.e(TAG, e.toString());
		} catch (Exception e){
			Log.e(TAG, "[Exception] setGatewayAddress(String strGateway)");
			LogUtil.errorLogInfo("", TAG, e);
		}
    }
    
    
    /**
     * Network Interface 값을 설정한다. 
     * (IP, Netmask, Gateway, MAC 등)
     * @param strIP - IP Address (ex, 192.168.200.4)
     * @param strNetmask - Subnet Mask (ex, 255.255.255.0)
     * @param strGateway - Gateway IP (ex, 192.168.200.1)
     * @param strMAC - MAC Address
     */
    public void setNetworkInterface(String strIP, String strNetmask, String strGateway, String strMAC){
    	try {
	    	Log.i(TAG, "[setNetworkInterface] strIP ["+strIP+"], strNetmask ["+strNetmask+"], strGateway ["+strGateway+"], strMAC ["+strMAC+"]");
	    	NetAll(strIP, strNetmask, strGateway, strMAC);
		} catch (RuntimeException e) {
			Log.e(TAG, e.toString());
		} catch (Exception e){
			Log.e(TAG, "[Exception] setNetworkInterface(String strIP, String strNetmask, String strGateway, String strDNS, String strMAC)");
			LogUtil.errorLogInfo("", TAG, e);
		}

    }

    
    /**
     * Network Interface 값을 설정한다. 
     * (IP, Netmask, Gateway, MAC 등)
     * @param strIP - IP Address (ex, 192.168.200.4)
     * @param strNetmask - Subnet Mask (ex, 255.255.255.0)
     * @param strGateway - Gateway IP (ex, 192.168.200.1)
     * @param strDNS - DNS IP Address (로그에만 출력되며 적용되지 않음)
     *  @param strMAC - MAC Address
     */
    public void setNetworkInterface(String strIP, String strNetmask, String strGateway, String strDNS, String strMAC){
    	try {
	    	Log.i(TAG, "[setNetworkInterface] strIP ["+strIP+"], strNetmask ["+strNetmask+"], strGateway ["+strGateway+"], strDNS ["+strDNS+"], strMAC ["+strMAC+"]");
	    	// These calls share one try block, so an exception from any step skips the steps after
	    	// it. V40IF wraps each step separately. strDNS is only logged.
	    	IpAddr(strIP);
			NetMask(strNetmask);
			GatewayIp(strGateway);
			SetMacAddr(strMAC);
		} catch (RuntimeException e) {
			Log.e(TAG, e.toString());
		} catch (Exception e){
			Log.e(TAG, "[Exception] setNetworkInterface(String strIP, String strNetmask, String strGateway, String strDNS, String strMAC)");
			LogUtil.errorLogInfo("", TAG, e);
		}
    }
}
