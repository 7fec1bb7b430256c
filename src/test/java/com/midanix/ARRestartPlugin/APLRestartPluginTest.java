/*
 * These JUnit tests call APLRestartPlugin.main with command-line options, then read back the log
 * file named by -o and check its messages. Before each test, setUp points the static outputFile at
 * a fresh temporary file and fixes the log path. The run helper then calls main and reads that
 * log, so every test that uses it must pass "-o" with the log path, whether directly or through a
 * config file.
 */
package com.midanix.ARRestartPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class APLRestartPluginTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String log;

	@Before
	public void setUp() throws IOException {
		// The field is static, so it keeps its value across tests in the same JVM; resetting it
		// here stops one test's setting from leaking into the next.
		APLRestartPlugin.outputFile = tmp.newFile("before.log").getPath();
		log = new File(tmp.getRoot(), "out.log").getPath();
	}

	private String run(String... args) throws IOException {
		APLRestartPlugin.main(args);
		return Files.readString(new File(log).toPath());
	}

	private String config(String text) throws IOException {
		// TemporaryFolder.newFile throws if the name already exists, so each test can call config
		// only once.
		File f = tmp.newFile("my.properties");
		try (FileWriter w = new FileWriter(f)) {
			w.write(text);
		}
		return f.getPath();
	}

	@Test
	public void restartLogsSuccess() throws IOException {
		String out = run("-x", "localhost", "-u", "Demo", "-p", "secret", "-o", log);
		assertTrue(out.contains("APLRestartPlugin 1.01\n"));
		assertTrue(out.contains("Plugin servers successfully restarted on localhost\n"));
	}

	@Test
	public void unreachableServerLogsError() throws IOException {
		int port;
		// Binding to port 0 gets a free port, and closing the socket leaves nothing listening on
		// it, so the connection attempt fails.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		String out = run("-x", "localhost", "-u", "Demo", "-t", "" + port, "-o", log);
		assertTrue(out.contains("Error restarting Plugin servers\nERROR (90): Cannot establish a network connection to the AR System server; localhost : "));
	}

	@Test
	public void configFileGivesSettings() throws IOException {
		// This socket stays open while main runs, so a connection to the configured tcpPort
		// succeeds.
		try (ServerSocket s = new ServerSocket(0)) {
			String file = config("server=localhost\nuser=Demo\ntcpPort=" + s.getLocalPort() + "\noutputFile=" + log + "\n");
			assertTrue(run("-c", file).contains("successfully restarted on localhost"));
		}
	}

	@Test
	public void optionsBesideConfigFileOverrideIt() throws IOException {
		String file = config("server=config.invalid\nuser=Demo\noutputFile=" + new File(tmp.getRoot(), "config.log").getPath() + "\n");
		// Because "abc" is not a number, the port falls back to the port mapper, while -x and -o
		// override the config file's server and outputFile.
		String out = run("-x", "localhost", "-u", "Demo", "-c", file, "-t", "abc", "-o", log);
		assertTrue(out.contains("Error processing TCP Port, using Port Mapper\n"));
		assertTrue(out.endsWith("Plugin servers successfully restarted on localhost\n"));
		new File(log).delete();
		assertTrue(run("-c", file, "-x", "localhost", "-o", log).endsWith("Plugin servers successfully restarted on localhost\n"));
		// config.log never being created shows that the config file's outputFile was overridden in
		// both runs.
		assertFalse(new File(tmp.getRoot(), "config.log").exists());
	}

	@Test
	public void missingServerPrintsSyntaxAndExits() throws Exception {
		// The test starts a separate JVM because main ends the process with exit status 1 here,
		// which would otherwise stop the test run.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				APLRestartPlugin.class.getName(), "-u", "Demo").directory(tmp.getRoot()).start();
		String out = new String(p.getInputStream().readAllBytes());
		assertEquals(1, p.waitFor());
		assertTrue(out.startsWith("APLRestartPlugin -x <server> -u <user>"));
	}
}
