package com.lorbemex.utility;

public class ServerInteraction {

	/** The campaign value of the store links. */
	public static String connectionmode = "direct";
}
