package com.artncore.commons;

/** 월패드 공용 정의 */
public class define {
	/** 사진 액자에 보여줄 사진이 들어 있는 폴더 */
	public static final String ALBUM_PICTURE_LOCATION = "/sdcard/Album";
}
