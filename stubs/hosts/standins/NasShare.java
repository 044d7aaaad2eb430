// Stands in for the network box's NAS: the USB disk it shares over SMB as the public share "pub",
// recordings in pub/record/. It is Debian's Samba (smbd), run in the test's network namespace.
package standins;

import java.io.File;
import java.io.FileWriter;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * smbd on port 445 of every address in the namespace; config, state and share under dir. The
 * share takes one user, with the password given.
 */
public class NasShare {
	public final File record;
	private final Process smbd;

	public NasShare(File dir, String user, String password) throws Exception {
		dir = dir.getAbsoluteFile();
		File pub = new File(dir, "pub");
		record = new File(pub, "record");
		record.mkdirs();
		for (String d : new String[] { "lock", "state", "cache", "private", "run", "ncalrpc" }) new File(dir, d).mkdirs();
		File conf = new File(dir, "smb.conf");
		try (FileWriter w = new FileWriter(conf)) {
			w.write("[global]\nserver role = standalone server\nserver min protocol = NT1\nsmb ports = 445\n"
					+ "disable netbios = yes\nload printers = no\nprinting = bsd\nprintcap name = /dev/null\n"
					+ "disable spoolss = yes\n"
					+ "passdb backend = tdbsam:" + dir + "/private/passdb.tdb\n"
					+ "lock directory = " + dir + "/lock\nstate directory = " + dir + "/state\n"
					+ "cache directory = " + dir + "/cache\nprivate dir = " + dir + "/private\n"
					+ "pid directory = " + dir + "/run\nncalrpc dir = " + dir + "/ncalrpc\n"
					+ "log file = " + dir + "/log.smbd\n"
					+ "[pub]\npath = " + pub + "\nread only = no\n");
		}
		new File(dir, "private/passdb.tdb").delete();
		Process pdbedit = new ProcessBuilder("pdbedit", "-s", conf.getPath(), "-a", "-t", "-u", user)
				.redirectErrorStream(true).redirectOutput(new File(dir, "pdbedit.out")).start();
		pdbedit.getOutputStream().write((password + "\n" + password + "\n").getBytes("UTF-8"));
		pdbedit.getOutputStream().close();
		if (pdbedit.waitFor() != 0) throw new IllegalStateException("pdbedit failed, see " + dir + "/pdbedit.out");
		smbd = new ProcessBuilder("smbd", "--foreground", "-s", conf.getPath())
				.redirectErrorStream(true).redirectOutput(new File(dir, "smbd.out")).start();
		Runtime.getRuntime().addShutdownHook(new Thread(smbd::destroy)); // smbd runs in a process group of its own
		for (int i = 0; i < 100; i++) {
			try (Socket s = new Socket()) {
				s.connect(new InetSocketAddress("127.0.0.1", 445), 200);
				return;
			} catch (Exception e) {
				Thread.sleep(100);
			}
		}
		throw new IllegalStateException("smbd did not start, see " + dir + "/smbd.out");
	}

	public void stop() throws Exception {
		smbd.destroy();
		smbd.waitFor();
	}
}
