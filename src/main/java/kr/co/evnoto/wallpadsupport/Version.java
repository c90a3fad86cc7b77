/*
 * Static platform facts for this build: a fixed platform type and a process-wide resident safety
 * flag switched by setResidentSafety and unsetResidentSafety.
 */
package kr.co.evnoto.wallpadsupport;

/** 월패드 플랫폼 정보 */
public class Version {
	/** Platform type of this build: 30000 is the V40 board, served by V40IF. */
	private static final int PLATFORM_TYPE = 30000;

	/** 세대 안전 확인 기능 사용 여부 */
	private static boolean bResidentSafety = false;

	public static int getPlatformType() {
		return PLATFORM_TYPE;
	}

	public static void setResidentSafety() {
		bResidentSafety = true;
	}

	public static void unsetResidentSafety() {
		bResidentSafety = false;
	}
}
