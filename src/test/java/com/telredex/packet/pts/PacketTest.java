/*
 * Checks that a Packet written out with toString and read back with toPacket returns the same
 * data. A Request keeps its server type and params, and a ThemeItem array keeps its boxed Integer,
 * Long and Boolean fields. toPacket takes either a String or a Reader and reports the class name
 * of the wrapped type. Wrapping a String, which is outside the packet classes, makes toPacket
 * throw ClassNotFoundException.
 */
package com.telredex.packet.pts;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PacketTest {
	@Test
	public void toPacketGivesBackRequestAndThemeItems() throws Exception {
		Request request = new Request(ServerType.PTS_LOCKER);
		request.params.put("req", Request.REQ_ITEM_LIST_RECENT);
		Request back = (Request) Packet.toPacket(new Packet<Request>(request).toString()).getData();
		assertEquals(ServerType.PTS_LOCKER, back.serverType);
		assertEquals(Request.REQ_ITEM_LIST_RECENT, back.params.get("req"));

		ThemeItem item = new ThemeItem();
		item.pkgName = "com.example.theme";
		item.vcode = 7;
		// A value above the int range, so any narrowing of the size would show.
		item.fileSize = 123456789012L;
		item.visible = true;
		// The empty second item must still come back as an element of the array.
		Packet<?> packet = Packet.toPacket(new StringReader(new Packet<ThemeItem[]>(new ThemeItem[] { item, new ThemeItem() }).toString()));
		assertEquals(ThemeItem[].class.getName(), packet.getType());
		ThemeItem[] items = (ThemeItem[]) packet.getData();
		assertEquals(2, items.length);
		assertEquals("com.example.theme", items[0].pkgName);
		assertEquals(Integer.valueOf(7), items[0].vcode);
		assertEquals(Long.valueOf(123456789012L), items[0].fileSize);
		assertEquals(Boolean.TRUE, items[0].visible);
	}

	@Test(expected = ClassNotFoundException.class)
	public void toPacketRefusesATypeOutsideThePacketClasses() throws Exception {
		// String is not a packet class, so reading it back is refused.
		Packet.toPacket(new Packet<String>("theme").toString());
	}
}
