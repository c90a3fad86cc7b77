/*
 * Wraps the V40 device's native I/O calls behind one object that picks, once in the constructor,
 * between two JNI bindings by Android API level: V40IOInterface2 when SDK_INT is above M (API 24
 * and up), otherwise V40IOInterface. Every public call repeats the same SDK_INT test to reach the
 * matching field, so the branch taken later always matches the field chosen at construction on a
 * given device. No exception leaves the class: int-returning calls give -99 on failure, and void
 * calls only log. The set* methods add an info log line and then delegate to the raw wrappers,
 * which do their own error handling.
 */
package kr.co.evnoto.v40ioctl;

import android.os.Build;
import android.util.Log;

import com.util.LogUtil;

/** V40 개체 IF */
public class V40IF {
	/**
	 * Log tag shared by every Android Log call and LogUtil.errorLogInfo report in this class.
	 */
	String TAG = "V40IF";
	/**
	 * Gates the LOG, LOG_DEBUG and LOG_INFO helpers respectively; by default verbose and info
	 * output are on and debug output is off.
	 */
	boolean bLOG = true;
	boolean bLOG_DEBUG = false;
	boolean bLOG_INFO = true;
	
	/**
	 * Binding used at API 23 and below; it stays null on newer devices or if construction threw. A
	 * method that uses it while it is null gets a NullPointerException inside its own try, which
	 * ends as -99 or a logged no-op.
	 */
	private V40IOInterface mV40IOIF = null;
	/**
	 * Binding used above API 23, and null otherwise; it is never set at the same time as mV40IOIF.
	 */
	private V40IOInterface2 mV40IOIF_NOUGAT = null;

	/**
	 * Creating a binding runs its static initializer, which loads that binding's native library,
	 * so only the library for the current API level is loaded. A RuntimeException is logged by
	 * message only, while other exceptions go through LogUtil. In either case the object is still
	 * created, with the binding possibly null.
	 */
	public V40IF(){
		try {

            // Build.VERSION_CODES.M is API 23, so this test is true from API 24 on; for example,
            // SDK_INT 23 takes the else branch.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                mV40IOIF_NOUGAT = new V40IOInterface2();
			} else {
                mV40IOIF = new V40IOInterface();
			}
		} catch (RuntimeException e) {
			Log.e(TAG, e.toString());
		} catch (Exception e) {
			Log.e(TAG, "[Exception] V40IF()");
			LogUtil.errorLogInfo("", TAG, e);
		}

	}
	
	@SuppressWarnings("unused")
	private void LOG(String strLog){
		if (bLOG) Log.v(TAG, strLog);
	}

	@SuppressWarnings("unused")
	private void LOG_DEBUG(String strLog){
		if (bLOG_DEBUG) Log.d(TAG, strLog);
	}
	
	@SuppressWarnings("unused")
	private void LOG_INFO(String strLog){
		if (bLOG_INFO) Log.i(TAG, strLog);
	}

	/**
	 * Device Open
	 * @return Open 결과 값 (인터페이스가 없거나 오류 시 -99)
	 */
	public int WpdInterfaceOpen(){
		try {

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                // The explicit null check returns -99 without touching native code when the
                // binding was never created.
                return mV40IOIF_NOUGAT != null ? mV40IOIF_NOUGAT.WpdInterfaceOpen() : -99;
			} else {
                return mV40IOIF != null ? mV40IOIF.WpdInterfaceOpen() : -99;
			}
		} catch (RuntimeException e) {
			LogUtil.errorLogInfo("", TAG, e);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] WpdInterfaceOpen()");
			LogUtil.errorLogInfo("", TAG, e);
		}

        // Reached only when the native call threw. This -99 is the same value as the
        // missing-binding result, so callers cannot tell the two cases apart.
        return -99;
	}

	/**
	 *  Device Close
	 * @return Close 결과 값 (인터페이스가 없거나 오류 시 -99)
	 */
	public int WpdInterfaceClose(){
		try {

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                return mV40IOIF_NOUGAT != null ? mV40IOIF_NOUGAT.WpdInterfaceClose() : -99;
			} else {
                return mV40IOIF != null ? mV40IOIF.WpdInterfaceClose() : -99;
			}
		} catch (RuntimeException e) {
			LogUtil.errorLogInfo("", TAG, e);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] WpdInterfaceClose()");
			LogUtil.errorLogInfo("", TAG, e);
		}

        return -99;
	}

	/**
	 * Device Control 명령을 수행한다.
	 * @param cmd  Command Type
	 * @param arg  명령 인자
	 * @return result 결과 값 반환 (오류 시 -99)
	 */
	public int WpdInterfaceControl(int cmd, int arg){
		try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                // Unlike Open and Close, there is no null check here. A null binding raises
                // NullPointerException, which the catch below turns into -99. cmd and arg are
                // passed to native code unchanged.
                return mV40IOIF_NOUGAT.WpdInterfaceControl(cmd, arg);
			} else {
                return mV40IOIF.WpdInterfaceControl(cmd, arg);
			}
		} catch (RuntimeException e) {
			LogUtil.errorLogInfo("", TAG, e);
			return -99;
		} catch (Exception e) {
			Log.e(TAG, "[Exception] WpdInterfaceControl(int cmd, int arg)");
			LogUtil.errorLogInfo("", TAG, e);
			return -99;
		}
	}

	
	/**
	 * Raw pass-through with no return value. Errors, including a null binding, are logged and
	 * swallowed, so the caller gets no sign that the write failed.
	 */
	public void SetMacAddr(String mac){
		try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                mV40IOIF_NOUGAT.SetMacAddr(mac);
			} else {
                mV40IOIF.SetMacAddr(mac);
			}
		} catch (RuntimeException e) {
			LogUtil.errorLogInfo("", TAG, e);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] SetMacAddr(String mac)");
			LogUtil.errorLogInfo("", TAG, e);
		}
	}
	
	/**
	 * Same pattern as SetMacAddr: a single native call whose failures only show up in the log.
	 */
	public void IpAddr(String ip){
		try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                mV40IOIF_NOUGAT.IpAddr(ip);
			} else {
                mV40IOIF.IpAddr(ip);
			}
		} catch (RuntimeException e) {
			LogUtil.errorLogInfo("", TAG, e);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] IpAddr(String ip)");
			LogUtil.errorLogInfo("", TAG, e);
		}
	}
	
	public void GatewayIp(String gw){
		try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                mV40IOIF_NOUGAT.GatewayIp(gw);
			} else {
                mV40IOIF.GatewayIp(gw);
			}
		} catch (RuntimeException e) {
			LogUtil.errorLogInfo("", TAG, e);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] GatewayIp(String gw)");
			LogUtil.errorLogInfo("", TAG, e);
		}
	}
	
	/**
	 * The parameter name differs from the exception log text, which calls it mask; the value
	 * itself is passed through unchanged.
	 */
	public void NetMask(String net){
		try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                mV40IOIF_NOUGAT.NetMask(net);
			} else {
                mV40IOIF.NetMask(net);
			}
		} catch (RuntimeException e) {
			LogUtil.errorLogInfo("", TAG, e);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] NetMask(String mask)");
			LogUtil.errorLogInfo("", TAG, e);
		}
	}
	
	/**
	 * Sends IP, mask, gateway and MAC in one native call, in that argument order, instead of
	 * through the four separate setters.
	 */
	public void NetAll(String ip, String net, String gw, String mac){
		try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                mV40IOIF_NOUGAT.NetAll(ip, net, gw, mac);
			} else {
                mV40IOIF.NetAll(ip, net, gw, mac);
			}
		} catch (RuntimeException e) {
			LogUtil.errorLogInfo("", TAG, e);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] NetAll(String ip, String mask, String gw, String mac)");
			LogUtil.errorLogInfo("", TAG, e);
		}

	}
	
	/**
	 * Takes and returns nothing; any failure, including a null binding, is only logged.
	 */
	public void LiveUpdate(){
		try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                mV40IOIF_NOUGAT.LiveUpdate();
			} else {
                mV40IOIF.LiveUpdate();
			}
		} catch (RuntimeException e) {
			LogUtil.errorLogInfo("", TAG, e);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] LiveUpdate()");
			LogUtil.errorLogInfo("", TAG, e);
		}
		
	}
	
	public void UsbUpdate(){
		try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                mV40IOIF_NOUGAT.UsbUpdate();
			} else {
                mV40IOIF.UsbUpdate();
			}
		} catch (RuntimeException e) {
			LogUtil.errorLogInfo("", TAG, e);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] UsbUpdate()");
			LogUtil.errorLogInfo("", TAG, e);
		}
		
	}
	
	/**
	 * Returns the native result as-is, or -99 if the binding is null or the call throws.
	 */
	public int LcdWakeUp(){
		try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                return mV40IOIF_NOUGAT.LcdWakeUp();
			} else {
                return mV40IOIF.LcdWakeUp();
			}
		} catch (RuntimeException e) {
			LogUtil.errorLogInfo("", TAG, e);
			return -99;
		} catch (Exception e) {
			Log.e(TAG, "[Exception] LcdWakeUp()");
			LogUtil.errorLogInfo("", TAG, e);
			return -99;
		}
	}
	
	/**
	 * time reaches native code unchanged; setV40Reboot logs it as seconds.
	 */
	public void Reboot(int time){
		try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                mV40IOIF_NOUGAT.Reboot(time);
			} else {
                mV40IOIF.Reboot(time);
			}
		} catch (RuntimeException e) {
			LogUtil.errorLogInfo("", TAG, e);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] Reboot(int sec)");
			LogUtil.errorLogInfo("", TAG, e);
		}
		
	}
	
	/**
	 * Sets only the first DNS server; setDns calls this and then NetDns2.
	 */
	public void NetDns1(String dns1){
		try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                mV40IOIF_NOUGAT.NetDns1(dns1);
			} else {
                mV40IOIF.NetDns1(dns1);
			}
		} catch (RuntimeException e) {
			LogUtil.errorLogInfo("", TAG, e);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] NetDns1(String dns)");
			LogUtil.errorLogInfo("", TAG, e);
		}
	}

	public void NetDns2(String dns2){
		try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                mV40IOIF_NOUGAT.NetDns2(dns2);
			} else {
                mV40IOIF.NetDns2(dns2);
			}
		} catch (RuntimeException e) {
			LogUtil.errorLogInfo("", TAG, e);
		} catch (Exception e) {
			Log.e(TAG, "[Exception] NetDns2(String dns)");
			LogUtil.errorLogInfo("", TAG, e);
		}
	}
	
    /**
     * Uses the same -99 fallback as LcdWakeUp, so a native result of -99 looks the same as a
     * failure.
     */
    public int sensorread(){
		try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                return mV40IOIF_NOUGAT.sensorread();
			} else {
                return mV40IOIF.sensorread();
			}
		} catch (RuntimeException e) {
			LogUtil.errorLogInfo("", TAG, e);
			return -99;
		} catch (Exception e) {
			Log.e(TAG, "[Exception] sensorread()");
			LogUtil.errorLogInfo("", TAG, e);
			return -99;
		}
    }
    
    /**
     * LCD 전원을 켜 준다.
     */
    public int setLcdWakeUp(){
		try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                // Calls the same native LcdWakeUp as the LcdWakeUp method; only the exception log
                // text differs.
                return mV40IOIF_NOUGAT.LcdWakeUp();
			} else {
                return mV40IOIF.LcdWakeUp();
			}
		} catch (RuntimeException e) {
			LogUtil.errorLogInfo("", TAG, e);
			return -99;
		} catch (Exception e) {
			Log.e(TAG, "[Exception] setLcdWakeUp()");
			LogUtil.errorLogInfo("", TAG, e);
			return -99;
		}
    }
    
    /**
     * V40 Device에 적용할 DNS IP Address를 설정한다.
     * @param dns1 - DNS IP#1 
     * @param dns2 - DNS IP#2 
     */
    public void setDns(String dns1, String dns2){
    	try {
	    	Log.i(TAG, "[setDns] DNS1 : " +dns1+" / DNS2 : "+dns2);
	    	// NetDns1 and NetDns2 each catch their own exceptions, so a failure setting the first
	    	// server does not stop the second from being attempted.
	    	NetDns1(dns1);
            NetDns2(dns2);
	    } catch(RuntimeException e) {
	    	LogUtil.errorLogInfo("", TAG, e);
	    } catch(Exception e) {
	    	Log.e(TAG, "[Exception] setDns(String dns1, String dns2)");
	    	LogUtil.errorLogInfo("", TAG, e);
	    }
    }
	
    /**
     * V40 Device를 일정 시간 후에 재부팅 한다.
     * @param time - Reboot 시간 (in second)
     */
    public void setV40Reboot(int time) {
		try {
            // The log treats time as seconds and Reboot gets the same number; for example, 5 logs
            // "5 second" and sends 5.
            Log.i(TAG, "[setV40Reboot] V40 Device will reboot : " +time+" second !!!");
            Reboot(time);
		} catch(RuntimeException e) {
			LogUtil.errorLogInfo("", TAG, e);
	    } catch(Exception e) {
	    	Log.e(TAG, "[Exception] setV40Reboot(int sec)");
	    	LogUtil.errorLogInfo("", TAG, e);
	    }
    }
    
    /**
     * MAC Address를 설정한다.
     * @param strMAC - MAC Address
     */
    public void setMACAddress(String strMAC){
    	try {
	    	Log.i(TAG, "[setMACAddress] strMAC ["+strMAC+"]");
	    	// SetMacAddr catches its own exceptions, so a failed write shows up only in the log
	    	// and this method returns normally.
	    	SetMacAddr(strMAC);
		} catch(RuntimeException e) {
			LogUtil.errorLogInfo("", TAG, e);
	    } catch(Exception e) {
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
	    	// The address is logged first and then handed to IpAddr, which logs and swallows its
	    	// own failures.
	    	IpAddr(strIP);
		} catch(RuntimeException e) {
			LogUtil.errorLogInfo("", TAG, e);
	    } catch(Exception e) {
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
	    	// The mask is logged first and then handed to NetMask, which logs and swallows its own
	    	// failures.
	    	NetMask(strNetmask);
		} catch(RuntimeException e) {
			LogUtil.errorLogInfo("", TAG, e);
	    } catch(Exception e) {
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
	    	// The gateway is logged first and then handed to GatewayIp, which logs and swallows
	    	// its own failures.
	    	GatewayIp(strGateway);
		} catch(RuntimeException e) {
			LogUtil.errorLogInfo("", TAG, e);
	    } catch(Exception e) {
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
	    	// Uses the single combined native call, whereas the five-argument overload sets each
	    	// value separately.
	    	NetAll(strIP, strNetmask, strGateway, strMAC);
		} catch(RuntimeException e) {
			LogUtil.errorLogInfo("", TAG, e);
	    } catch(Exception e) {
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
	    	// Makes four separate native calls in the order IP, mask, gateway, MAC. Each wrapper
	    	// catches its own errors, so a failure in one does not skip the calls after it.
	    	IpAddr(strIP);
			NetMask(strNetmask);
			GatewayIp(strGateway);
			SetMacAddr(strMAC);
		} catch(RuntimeException e) {
			LogUtil.errorLogInfo("", TAG, e);
	    } catch(Exception e) {
	    	Log.e(TAG, "[Exception] setNetworkInterface(String strIP, String strNetmask, String strGateway, String strDNS, String strMAC)");
	    	LogUtil.errorLogInfo("", TAG, e);
	    }
    }

	
}
