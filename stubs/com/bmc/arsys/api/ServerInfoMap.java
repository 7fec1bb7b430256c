// Stand-in for BMC's AR System Java API and server: server-info setting number to Value.
package com.bmc.arsys.api;

import java.util.HashMap;

public class ServerInfoMap extends HashMap<Integer, Value> {
}
