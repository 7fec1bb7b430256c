/*
 * Restarts the plugin servers of an AR System server from the command line: settings come first
 * from a properties file, then command-line flags override them, and the tool finally sets server
 * info entry 348 to 1 over an ARServerUser connection. Arguments are scanned twice, once to find
 * the config file and once, after the file is loaded, to apply overrides. Progress and errors are
 * appended to a log file through output(), which reads the shared outputFile field.
 */
package com.midanix.ARRestartPlugin;

import com.bmc.arsys.api.ARException;
import com.bmc.arsys.api.ARServerUser;
import com.bmc.arsys.api.ServerInfoMap;
import com.bmc.arsys.api.Value;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

public class APLRestartPlugin {
	
	/**
	 * Shared with output(); the config file or -o may replace it, so messages written before that
	 * point go to the default file.
	 */
	static String outputFile = "APLRestartPlugin.log";

	public static void main(String[] args) {
		
		String intro = "Example Tools - http://tools.example";
		String app = "APLRestartPlugin";
		String version = "1.01";
		
		
		String server = "";
		String user = "";
		String pass = "";
		String tcpPortS = "";
		String configFile = "APLRestartPlugin.properties";
		int tcpPort = 0;
		
		Properties config = new Properties();		
		int i = 0;
		// First pass looks only for -c; any other flag is assumed to take a value and skips one
		// token, so "-x srv -c my.props" reaches -c. Scanning stops at the first token not
		// starting with "-".
		while (i < args.length && args[i].startsWith("-"))
		{
			String arg = args[i++];
			if (arg.equals("-c"))
			{
				if (i < args.length)
					configFile = args[i++];				
			}
			else
				i++;

		}// end of while loop

		try {
			// On any IOException, including a missing file, every setting keeps its empty default.
			config.load(new FileInputStream(configFile));
			server = config.getProperty("server", "");
			user = config.getProperty("user", "");
			// Empty values for pass, tcpPort and outputFile leave the earlier value in place,
			// while server and user default to "".
			if (config.getProperty("pass") != null && !(config.getProperty("pass").equals("")))
				pass = config.getProperty("pass");
			if (config.getProperty("tcpPort") != null && !(config.getProperty("tcpPort").equals("")))
				tcpPortS = config.getProperty("tcpPort");
			if (config.getProperty("outputFile") != null && !(config.getProperty("outputFile").equals("")))
				outputFile = config.getProperty("outputFile");
		} catch (IOException e) {
			output("Error opening config file, running purely on command line parameters.\n");
		}
		
		i = 0;
		// Second pass applies flags over the file values; -c and its value are skipped here, and
		// an unrecognized flag consumes only itself.
		while (i < args.length && args[i].startsWith("-"))
		{
			String arg = args[i++];
			if (arg.equals("-x"))
			{
				if (i < args.length)
					server = args[i++];
				else
				{
					giveSyntax();	
					System.exit(1);
				}
			}
			else if (arg.equals("-u"))
			{
				if (i < args.length)
					user = args[i++];
				else
				{
					giveSyntax();	
					System.exit(1);
				}
			}
			else if (arg.equals("-p"))
			{
				if (i < args.length)
					pass = args[i++];
				else
				{
					giveSyntax();	
					System.exit(1);
				}
			}
			else if (arg.equals("-t"))
			{
				if (i < args.length)
				{
					tcpPortS = args[i++];					
				} else
				{
					giveSyntax();	
					System.exit(1);
				}
			}
			else if (arg.equals("-o"))
			{
				if (i < args.length)
					outputFile = args[i++];
				else
				{
					giveSyntax();	
					System.exit(1);
				}
			}
			else if (arg.equals("-c"))
				i++;
		}// end of while loop
		// Server and user are required from either source; without them the usage text is printed
		// and the process exits with status 1.
		if (server.equalsIgnoreCase("") || user.equalsIgnoreCase(""))
		{				
			giveSyntax();
			System.exit(1);
		}			
		
		try {
			// A non-numeric port leaves tcpPort at 0, the value used when no port is given.
			if (!tcpPortS.equalsIgnoreCase(""))
				tcpPort = Integer.parseInt(tcpPortS);
		} catch (Exception e)
		{
			output("Error processing TCP Port, using Port Mapper\n");
		}
		output(intro + "\n");
		output(app + " " + version + "\n");
		
		DateFormat dateFormat = new SimpleDateFormat("EEE MMMM d yyyy h:mm:ss a");
		Date date = new Date();
		
		output(dateFormat.format(date) + "\n");
		
		ARServerUser conn =  new ARServerUser(user, pass, null, server, tcpPort);
	    ServerInfoMap sim = new ServerInfoMap();
	    // 348: server info setting that restarts the plugin servers
	    sim.put(348, new Value(1));
	    try {
			conn.setServerInfo(sim);
			output("Plugin servers successfully restarted on " + server + "\n");
		} catch (ARException e) {
			output("Error restarting Plugin servers\n" + e.getMessage() + "\n");
		}
	    
	    // Runs whether or not setServerInfo succeeded.
	    conn.logout();
	}
	
	/**
	 * Writes to standard output, not to the log file.
	 */
	static void giveSyntax()
	{
		System.out.println("APLRestartPlugin -x <server> -u <user> [-c <configFile> -p <password> -t <TCPPort> -o <outputFile>]");
		System.out.println("Required");
		System.out.println("-x:\tThis is the server to connect to");
		System.out.println("-u:\tUser used to connect to the servers");
		System.out.println("Optional");
		System.out.println("-c:\tConfig file to use, if undefined it looks at APLRestartPlugin.properties file");
		System.out.println("-p:\tPassword of the user being used to connect");
		System.out.println("-t:\tTCPPort to connect to server, uses port mapper if undefined");
		System.out.println("-o:\tFile that you want the output to go to.  If undefined, it goes to APLRestartPlugin.log");
	}
	
	/**
	 * Opens the file in append mode on every call, creating it if needed; write failures go to
	 * standard error and do not stop the program.
	 */
	static void output(String s)
	{
		File f = new File(outputFile);
		FileWriter fstream = null;

		try {
		    fstream = new FileWriter(f, true);
		    BufferedWriter out = new BufferedWriter(fstream);
		    out.write(s);
		    out.flush();
		    out.close();		    
		} catch (IOException e) {
		    System.err.println("Error writing to " + outputFile + ":\n" + e.getMessage());
		} 
	}
	
	/**
	 * Splits a count of seconds into whole days, hours and minutes, subtracting each part before
	 * the next; 90061 gives "1 Day(s) 1 Hour(s) 1 Min(s) 1 second(s)", and zero parts are still
	 * printed.
	 */
	static String processSeconds(long upTime)
	{
		String s = "";

		long days = upTime / 86400;
		s = s + days + " Day(s)";
		upTime -= (days * 86400);
		long hours = upTime / 3600;
		s = s + " " + hours + " Hour(s)";
		upTime -= (hours * 3600);
		long mins = upTime / 60;
		s = s + " " + mins + " Min(s)";	
		upTime -= (mins * 60);
		s = s + " " + upTime + " second(s)";
		
		while (s.contains("  "))
		{
			s = s.replace("  ", "");
		}
		s = s.trim();
		
		return s;
	}
}
