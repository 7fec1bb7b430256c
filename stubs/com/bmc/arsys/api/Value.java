// Stand-in for BMC's AR System Java API and server: a value sent to the server.
package com.bmc.arsys.api;

public class Value {

	private final int value;

	public Value(int value) {
		this.value = value;
	}
}
