package com.evmero.eyetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evmero.eyetv.app.Globals;
import com.evmero.eyetv.devices.EyeTVDeviceNetstream;
import com.evmero.eyetv.devices.EyeTVDeviceSATIP;
import com.evmero.eyetv.devices.EyeTVDeviceSianoSPI;
import com.evmero.eyetv.devices.EyeTVDeviceTivizen;
import com.evmero.eyetv.devices.base.EyeTVDevice;
import com.evmero.eyetv.devices.base.EyeTVDeviceNetwork;
import com.evmero.eyetv.settings.Settings;
import com.evmero.eyetv.sharedprefrence.RouteSharedPrefrence;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standins.BonjourBox;
import standins.NetStreamAirBox;
import standins.SatIpBox;

/** Network tuners found from the app's start with Wi-Fi up: SSDP, Bonjour and the UDP scan. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {

	private SatIpBox satip;

	@After
	public void tearDown() {
		if (satip != null) satip.stop();
		Globals.stopIPDeviceDiscovery();
		Globals.removeAllDevices(false);
		Settings.Device.LastDevice.setValue(0, "");
	}

	/** The discovered device of this class and name, or null. */
	static EyeTVDevice found(Class<?> cls, String name) {
		for (EyeTVDevice d : Globals.getDiscoveredDevices()) {
			if (cls.isInstance(d) && d.getDeviceName().equals(name)) return d;
		}
		return null;
	}

	/** UDP sockets of the test namespace bound to this port (/proc/net/udp, udp6). */
	static long udpSockets(int port) {
		try {
			String end = String.format(":%04X", port);
			return Stream.concat(Files.readAllLines(Paths.get("/proc/net/udp")).stream(), Files.readAllLines(Paths.get("/proc/net/udp6")).stream())
					.filter(l -> l.trim().split("\\s+")[1].endsWith(end)).count();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	static int count(Class<?> cls) {
		int n = 0;
		for (EyeTVDevice d : Globals.getDiscoveredDevices()) if (cls.isInstance(d)) n++;
		return n;
	}

	@Test
	public void ssdpFindsSatIpBoxByeByeRemovesItAliveBringsItBack() throws Exception {
		satip = new SatIpBox(AppDriver.phoneAddress(), "Sat Box", "Acme", "SAT4");
		AppDriver.wifi(true);
		AppDriver.startToHome();
		assertTrue(AppDriver.waitFor(() -> found(EyeTVDeviceSATIP.class, "Sat Box") != null, 8000));
		EyeTVDeviceSATIP dev = (EyeTVDeviceSATIP) found(EyeTVDeviceSATIP.class, "Sat Box");
		assertEquals(AppDriver.phoneAddress().getHostAddress(), dev.getAddress());
		assertEquals("Acme", dev.getManufacturer());
		Thread.sleep(1000); // the answers to all three M-SEARCHes are in
		satip.byebye();
		assertTrue(AppDriver.waitFor(() -> found(EyeTVDeviceSATIP.class, "Sat Box") == null, 3000));
		satip.alive();
		assertTrue(AppDriver.waitFor(() -> found(EyeTVDeviceSATIP.class, "Sat Box") != null, 3000));
	}

	@Test
	public void bonjourFindsNetstreamAndTivizenBoxes() throws Exception {
		BonjourBox netstream = BonjourBox.netstream(AppDriver.phoneAddress(), "Living Room");
		BonjourBox tivizen = BonjourBox.tivizen(AppDriver.phoneAddress(), "Tivizen Pico");
		try {
			AppDriver.wifi(true);
			AppDriver.startToHome();
			assertTrue(AppDriver.waitFor(() -> found(EyeTVDeviceNetstream.class, "Living Room") != null
					&& found(EyeTVDeviceTivizen.class, "Tivizen Pico") != null, 8000));
			assertEquals(AppDriver.phoneAddress().getHostAddress(), EyeTVDeviceNetwork.getAddress(found(EyeTVDeviceTivizen.class, "Tivizen Pico")));
		} finally {
			netstream.stop();
			tivizen.stop();
		}
	}

	@Test
	public void udpScanFindsNetStreamAirBoxAtTheGateway() throws Exception {
		Process air = NetStreamAirBox.start();
		try {
			AppDriver.wifi(true);
			AppDriver.startToHome();
			assertTrue(AppDriver.waitFor(() -> found(EyeTVDeviceSATIP.class, NetStreamAirBox.NAME) != null, 8000));
			assertEquals(NetStreamAirBox.ADDRESS, EyeTVDeviceNetwork.getAddress(found(EyeTVDeviceSATIP.class, NetStreamAirBox.NAME)));
			assertEquals(NetStreamAirBox.ADDRESS, RouteSharedPrefrence.getInstance().getGateWapIp());
			assertEquals("rtl8812au", RouteSharedPrefrence.getInstance().getRouteMode());
		} finally {
			air.destroy();
		}
	}

	@Test
	public void bothLinksDownStopDiscoveryAndDropNetworkDevices() throws Exception {
		satip = new SatIpBox(AppDriver.phoneAddress(), "Sat Box", "Acme", "SAT4");
		AppDriver.wifi(true);
		AppDriver.startToHome();
		assertTrue(AppDriver.waitFor(() -> count(EyeTVDeviceSATIP.class) == 1, 8000));
		Thread.sleep(1000); // the answers to all three M-SEARCHes are in
		AppDriver.wifi(false);
		assertEquals(0, count(EyeTVDeviceNetwork.class));
		assertEquals(1, count(EyeTVDeviceSianoSPI.class));
		// The discovery thread closes its parts: the app's SSDP socket on port 1900 goes, the box's stays
		assertTrue(AppDriver.waitFor(() -> udpSockets(1900) == 1, 20000));
		satip.alive();
		assertFalse(AppDriver.waitFor(() -> count(EyeTVDeviceSATIP.class) > 0, 1000));
	}

	/**
	 * Without a current device (the last one used is gone) discovery starts a round every 7 s:
	 * a box that came up silently is found by the next round's search, and after two rounds the
	 * first device found becomes the current one.
	 */
	@Test
	public void roundsRestartWithoutCurrentDeviceThenFirstFoundIsChosen() throws Exception {
		Globals.initialize();
		Settings.Device.LastDevice.setValue(5, "Gone Box");
		AppDriver.wifi(true);
		AppDriver.startToHome();
		assertEquals(null, Globals.getCurrentDevice());
		Thread.sleep(2500); // past the first round's search
		satip = new SatIpBox(AppDriver.phoneAddress(), "Late Box", "Acme", "SAT4");
		assertTrue(AppDriver.waitFor(() -> found(EyeTVDeviceSATIP.class, "Late Box") != null, 30000));
		assertEquals(null, Globals.getCurrentDevice());
		assertTrue(AppDriver.waitFor(() -> Globals.getCurrentDevice() != null, 30000));
		assertTrue(Globals.getCurrentDevice() instanceof EyeTVDeviceSianoSPI);
		assertEquals(Globals.getCurrentDevice().getDeviceName(), Settings.Device.LastDevice.getDeviceName());
	}
}
