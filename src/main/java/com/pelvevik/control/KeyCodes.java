/*
 * Key constants and lookup tables: KEY_MAP_TABLE, filled by the static block when the class loads,
 * turns an index below 0x8F into a byte, and KEY_ORDER_TABLE lists the letter codes. Many named
 * constants equal values stored in KEY_MAP_TABLE, so a mapped byte can be compared with them
 * directly.
 */
package com.pelvevik.control;

public class KeyCodes {

	/**
	 * 15 is 0x0F, the value stored at index 0x3D.
	 */
	public static final short KEY_TAB = 15;

	// Android key code -> Linux input key code
	public static final byte[] KEY_MAP_TABLE = new byte[0x0000008F];

	// Linux input key codes of the letters A to Z
	public static final byte[] KEY_ORDER_TABLE = new byte[] { 0x1E, 0x30, 0x2E, 0x20, 0x12, 0x21, 0x22, 0x23, 0x17,
			0x24, 0x25, 0x26, 0x32, 0x31, 0x18, 0x19, 0x10, 0x13, 0x1F, 0x14, 0x16, 0x2F, 0x11, 0x2D, 0x15, 0x2C, };
	/**
	 * Declared short, yet every constant here is at most 0x7F, so casting one to the table's byte
	 * type keeps its value.
	 */
	public static final short KEY_RIGHTMETA = 0x7e;
	public static final short KEY_SPACE = 0x39;
	public static final short KEY_LEFTCTRL = 0x1d;
	public static final short KEY_NUMLOCK = 0x45;
	public static final short KEY_RIGHTSHIFT = 0x36;
	public static final short KEY_RIGHTALT = 0x64;
	public static final short KEY_SYSRQ = 0x63;
	public static final short KEY_LEFTMETA = 0x7d;

	/**
	 * Equals the value stored at index 0x3B; KEY_RIGHTSHIFT equals the one at 0x3C.
	 */
	public static final short KEY_LEFTSHIFT = 0x2a;

	/**
	 * Written in decimal: 109 is 0x6D, stored at index 0x5D, and 104 is 0x68, stored at 0x5C.
	 * KEY_PAUSE and KEY_ESC appear nowhere in the table.
	 */
	public static final short KEY_PAGEDOWN = 109;
	public static final short KEY_PAGEUP = 104;
	public static final short KEY_PAUSE = 119;

	public static final short KEY_F5 = 0x3f;
	/**
	 * KEY_UP, KEY_DOWN, KEY_LEFT and KEY_RIGHT are the values stored at indices 0x13, 0x14, 0x15
	 * and 0x16.
	 */
	public static final short KEY_LEFT = 0x69;
	public static final short KEY_INSERT = 0x6E;
	public static final short KEY_F6 = 0x40;
	public static final short KEY_F8 = 0x42;
	public static final short KEY_KPENTER = 0x60;
	public static final short KEY_F9 = 0x43;
	public static final short KEY_ESC = 0x01;
	public static final short KEY_F3 = 0x3d;
	public static final short KEY_F4 = 0x3e;
	public static final short KEY_COMPOSE = 0x7F;
	public static final short KEY_F7 = 0x41;
	public static final short KEY_DOWN = 0x6c;
	public static final short KEY_RIGHT = 0x6a;
	public static final short KEY_UP = 0x67;
	public static final short KEY_END = 0x6b;
	/**
	 * KEY_F1 to KEY_F10 are the run 0x3B to 0x44 stored at indices 0x83 to 0x8C, and KEY_F11 and
	 * KEY_F12 are stored at 0x8D and 0x8E.
	 */
	public static final short KEY_F1 = 0x3B;
	public static final short KEY_F10 = 0x44;
	public static final short KEY_F11 = 0x57;
	public static final short KEY_LEFTALT = 0x38;
	public static final short KEY_KPSLASH = 0x62;
	public static final short KEY_DELETE = 0x6F;
	public static final short KEY_HOME = 0x66;
	public static final short KEY_CAPSLOCK = 0x3A;
	public static final short KEY_F2 = 0x3C;
	public static final short KEY_F12 = 0x58;

	static {

		// The array has 0x8F slots, so 0x8E is the last index that can be written and any larger
		// index throws ArrayIndexOutOfBoundsException. Slots never assigned keep Java's default of
		// 0. Every value stored is below 0x80, so no entry turns negative as a signed byte.
		KEY_MAP_TABLE[0x00000001] = 0x4B;
		KEY_MAP_TABLE[0x00000002] = 0x4D;
		KEY_MAP_TABLE[0x00000003] = 0x47;
		// Index 0x07 gets 0x0B and indices 0x08 to 0x10 get the consecutive run 0x02 to 0x0A.
		KEY_MAP_TABLE[0x00000007] = 0x0B;
		KEY_MAP_TABLE[0x00000008] = 0x02;
		KEY_MAP_TABLE[0x00000009] = 0x03;
		KEY_MAP_TABLE[0x0000000A] = 0x04;
		KEY_MAP_TABLE[0x0000000B] = 0x05;
		KEY_MAP_TABLE[0x0000000C] = 0x06;
		KEY_MAP_TABLE[0x0000000D] = 0x07;
		KEY_MAP_TABLE[0x0000000E] = 0x08;
		KEY_MAP_TABLE[0x0000000F] = 0x09;
		KEY_MAP_TABLE[0x00000010] = 0x0A;
		KEY_MAP_TABLE[0x00000013] = 0x67;
		KEY_MAP_TABLE[0x00000014] = 0x6C;
		KEY_MAP_TABLE[0x00000015] = 0x69;
		KEY_MAP_TABLE[0x00000016] = 0x6A;
		// Indices 0x1D to 0x36 repeat KEY_ORDER_TABLE in the same order, so KEY_ORDER_TABLE[i]
		// equals KEY_MAP_TABLE[0x1D + i] for i from 0 to 25; for i = 0 both hold 0x1E.
		KEY_MAP_TABLE[0x0000001D] = 0x1E;
		KEY_MAP_TABLE[0x0000001E] = 0x30;
		KEY_MAP_TABLE[0x0000001F] = 0x2E;
		KEY_MAP_TABLE[0x00000020] = 0x20;
		KEY_MAP_TABLE[0x00000021] = 0x12;
		KEY_MAP_TABLE[0x00000022] = 0x21;
		KEY_MAP_TABLE[0x00000023] = 0x22;
		KEY_MAP_TABLE[0x00000024] = 0x23;
		KEY_MAP_TABLE[0x00000025] = 0x17;
		KEY_MAP_TABLE[0x00000026] = 0x24;
		KEY_MAP_TABLE[0x00000027] = 0x25;
		KEY_MAP_TABLE[0x00000028] = 0x26;
		KEY_MAP_TABLE[0x00000029] = 0x32;
		KEY_MAP_TABLE[0x0000002A] = 0x31;
		KEY_MAP_TABLE[0x0000002B] = 0x18;
		KEY_MAP_TABLE[0x0000002C] = 0x19;
		KEY_MAP_TABLE[0x0000002D] = 0x10;
		KEY_MAP_TABLE[0x0000002E] = 0x13;
		KEY_MAP_TABLE[0x0000002F] = 0x1F;
		KEY_MAP_TABLE[0x00000030] = 0x14;
		KEY_MAP_TABLE[0x00000031] = 0x16;
		KEY_MAP_TABLE[0x00000032] = 0x2F;
		KEY_MAP_TABLE[0x00000033] = 0x11;
		KEY_MAP_TABLE[0x00000034] = 0x2D;
		KEY_MAP_TABLE[0x00000035] = 0x15;
		KEY_MAP_TABLE[0x00000036] = 0x2C;
		KEY_MAP_TABLE[0x00000037] = 0x33;
		KEY_MAP_TABLE[0x00000038] = 0x34;
		// Indices 0x39 and 0x3A both give 0x38, KEY_LEFTALT, so the table is not one-to-one and a
		// value cannot always be traced back to a single index.
		KEY_MAP_TABLE[0x00000039] = 0x38;
		KEY_MAP_TABLE[0x0000003A] = 0x38;
		KEY_MAP_TABLE[0x0000003B] = 0x2A;
		KEY_MAP_TABLE[0x0000003C] = 0x36;
		// 0x0F is KEY_TAB and the next entry's 0x39 is KEY_SPACE.
		KEY_MAP_TABLE[0x0000003D] = 0x0F;
		KEY_MAP_TABLE[0x0000003E] = 0x39;
		KEY_MAP_TABLE[0x00000042] = 0x1C;
		KEY_MAP_TABLE[0x00000043] = 0x0E;
		KEY_MAP_TABLE[0x00000044] = 0x29;
		KEY_MAP_TABLE[0x00000045] = 0x0C;
		KEY_MAP_TABLE[0x00000046] = 0x0D;
		KEY_MAP_TABLE[0x00000047] = 0x1A;
		KEY_MAP_TABLE[0x00000048] = 0x1B;
		KEY_MAP_TABLE[0x00000049] = 0x2B;
		KEY_MAP_TABLE[0x0000004A] = 0x27;
		KEY_MAP_TABLE[0x0000004B] = 0x28;
		KEY_MAP_TABLE[0x0000004C] = 0x35;
		KEY_MAP_TABLE[0x0000005C] = 0x68;
		KEY_MAP_TABLE[0x0000005D] = 0x6D;
		// 0x6F is KEY_DELETE; the next two indices both give 0x1D, KEY_LEFTCTRL, and 0x73 gives
		// KEY_CAPSLOCK.
		KEY_MAP_TABLE[0x00000070] = 0x6F;
		KEY_MAP_TABLE[0x00000071] = 0x1D;
		KEY_MAP_TABLE[0x00000072] = 0x1D;
		KEY_MAP_TABLE[0x00000073] = 0x3A;
		// 0x66 is KEY_HOME and the entry at 0x7B holds 0x6B, KEY_END.
		KEY_MAP_TABLE[0x0000007A] = 0x66;
		KEY_MAP_TABLE[0x0000007B] = 0x6B;
		KEY_MAP_TABLE[0x00000083] = 0x3B;
		KEY_MAP_TABLE[0x00000084] = 0x3C;
		KEY_MAP_TABLE[0x00000085] = 0x3D;
		KEY_MAP_TABLE[0x00000086] = 0x3E;
		KEY_MAP_TABLE[0x00000087] = 0x3F;
		KEY_MAP_TABLE[0x00000088] = 0x40;
		KEY_MAP_TABLE[0x00000089] = 0x41;
		KEY_MAP_TABLE[0x0000008A] = 0x42;
		KEY_MAP_TABLE[0x0000008B] = 0x43;
		KEY_MAP_TABLE[0x0000008C] = 0x44;
		KEY_MAP_TABLE[0x0000008D] = 0x57;
		KEY_MAP_TABLE[0x0000008E] = 0x58;

	}
}
