// Stand-in for BMC's AR System Java API and server: the error the client reports.
package com.bmc.arsys.api;

public class ARException extends Exception {

	public ARException(String message) {
		super(message);
	}
}
