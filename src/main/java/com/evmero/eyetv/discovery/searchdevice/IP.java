/*
 * Validates a dotted IPv4 string, keeps its four octets, and lists the other host addresses that
 * share its first three octets. The constructor stores the octets through CheckIPAddress, and
 * getSegmentIps reads them.
 */
package com.evmero.eyetv.discovery.searchdevice;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class IP {
    /**
     * Filled by CheckIPAddress; the constructor resets it to zeros when the input fails
     * validation.
     */
    private int[] IpAddr = new int[4];
    private String ip = null;

    public IP(String ip) {
        if (CheckIPAddress(ip) == true) {
            this.ip = ip;

        } else {
            IpAddr[0] = 0;
            IpAddr[1] = 0;
            IpAddr[2] = 0;
            IpAddr[3] = 0;
        }
    }

    /** 严格判断IP地址 */
    public boolean CheckIPAddress(String IpStr) {
        if (IpStr == null) {
            return false;
        }

        StringTokenizer tokens = new StringTokenizer(IpStr, ".");

        int len = tokens.countTokens();
        if (len != 4) {
            return false;
        }
        for (int i = 0; i < len; i++) {
            int temp = Integer.valueOf(tokens.nextToken());
            // Each part must be 0 to 254, so 255 in any position fails; a non-numeric part throws
            // NumberFormatException instead of returning false.
            if ((temp > 254) || (temp < 0)) {
                return false;
            } else {
                IpAddr[i] = temp;
            }
        }

        return true;
    }

    public List<String> getSegmentIps() {

        List<String> liIpAddr = new ArrayList<String>();
        String ipaddr = null;

        for (int i = 1; i < 255; i++) {

            if (i != IpAddr[3]) {
                ipaddr = new String(Integer.toString(IpAddr[0]) + "."
                        + Integer.toString(IpAddr[1]) + "."
                        + Integer.toString(IpAddr[2]) + "."
                        + Integer.toString(i));
                liIpAddr.add(ipaddr);
            }
        }
        return liIpAddr;
    }

    public String getIp() {
        return ip;
    }
}
