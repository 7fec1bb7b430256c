// Stand-in for BMC's AR System Java API and server: it reaches the server as the client does,
// but the AR System server and its plug-in servers are not rebuilt, so nothing is restarted.
package com.bmc.arsys.api;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

public class ARServerUser {

	private final String server;
	private final int port;

	public ARServerUser(String user, String password, String locale, String server, int port) {
		this.server = server;
		this.port = port;
	}

	// port 0 means "use the port mapper": only the host name is resolved
	public void setServerInfo(ServerInfoMap info) throws ARException {
		// info is ignored here; the real client sends these settings to the server.
		try {
			InetAddress address = InetAddress.getByName(server);
			if (port != 0)
				new Socket(address, port).close();
		} catch (IOException e) {
			throw new ARException("ERROR (90): Cannot establish a network connection to the AR System server; " + server + " : " + e);
		}
	}

	public void logout() {
	}
}
