/*
 * Serializable plain data record describing a theme item. It has public, nullable, boxed fields,
 * so any field a sender leaves out stays null rather than zero or false. serialVersionUID is
 * pinned at 1, so a serialized form stays readable while the fields keep compatible types.
 */
package com.telredex.packet.pts;

import java.io.Serializable;

public class ThemeItem implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String pkgName;
	public String title;
	public String version;
	public Integer vcode;
	public String vname;
	public String fileName;
	public Long fileSize;
	public Integer point;
	public Integer dcpoint;
	public Integer downloadCount;
	public String thumbUrl;
	public String image1Url;
	public String image2Url;
	public Integer categoryId;
	public Integer id;
	public Integer num;
	public Integer makerId;
	public Boolean visible;
	public Long modifyDate;
	public String stringExtra1;
	public String stringExtra2;
	public String stringExtra3;
	public String stringExtra4;
	public String stringExtra5;
	public Integer intExtra1;
	public Integer intExtra2;
	public Integer intExtra3;
	public String whence;
	public String serverType;
	
}
