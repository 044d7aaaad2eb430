/*
 * Turns text replies from the device into UI data. A newline-separated list of tab-separated SSID
 * lines becomes list rows, and an HTML status table becomes a RalinkDeviceInfo. Both parsers are
 * static and keep no state. parserSSIDList catches errors and returns the rows built so far, while
 * parserDeviceInfo leaves a field as an empty string when it cannot find it.
 */
package com.evmero.eyetv.discovery.searchdevice.route;

import com.evmero.eyetv.core.ui.recycler.MultipleFields;
import com.evmero.eyetv.core.ui.recycler.MultipleItemEntity;
import com.evmero.eyetv.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class RalinkHelper {
    /**
     * This is a regex, not a literal: split reads "\\t" as one tab character.
     */
    private static final String TAB = "\\t";
    public static final String ENTER_SPLIT = System.getProperty("line.separator", "\n");

    public static List<MultipleItemEntity> parserSSIDList(String ssidlist){
        List<MultipleItemEntity> data = new ArrayList<>();
        try{
            String[] itemlist = ssidlist.split(ENTER_SPLIT);
            List<String> items = new ArrayList<>();
            Collections.addAll(items, itemlist);

            // The set drops duplicate lines, so each distinct line yields at most one row, and
            // rows come out in hash order, not input order.
            HashSet<String> hashSsid =  new HashSet<>(items);
            for(String item : hashSsid){
                String[] detail = item.trim().split(TAB);
                // Lines without a tab give only one field and are skipped; any columns after the
                // second are ignored.
                if(detail.length > 1)
                    data.add(MultipleItemEntity.builder()
                            .setItemType(18)
                            .setField(MultipleFields.NAME, detail[0].trim())
                            .setField(MultipleFields.TEXT, detail[1].trim())
                            .build());
            }
        }catch (Exception e){
            // A null input fails at split and ends up here, so the caller gets an empty list
            // instead of an exception.
            LogUtils.LogExec(LogUtils.TAG, "--parserSSIDList", e);
        }
        return data;
    }

    public static RalinkDeviceInfo parserDeviceInfo(String obj){
        RalinkDeviceInfo deviceinfo = new RalinkDeviceInfo();
        deviceinfo.name = parseSpecialValue(obj, "<tr><td>Name</td><td>");
        deviceinfo.ip = parseSpecialValue(obj, "<tr><td>IP</td><td>");
        deviceinfo.mac = parseSpecialValue(obj, "<tr><td>MAC</td><td>");
        deviceinfo.tuners = parseSpecialValue(obj, "<tr><td>Tuners</td><td>");
        // systemVer is not parsed from the reply, so it is always empty.
        deviceinfo.systemVer = "";
        return deviceinfo;
    }

    private static String parseSpecialValue(String orgObj, String beginFlag) {
        int beginIndex = orgObj.indexOf(beginFlag);
        if (beginIndex < 0) return "";
        String findStart = orgObj.substring(beginIndex);
        int endIndex = findStart.indexOf("</td></tr>");
        // This also covers a missing end marker (-1). For example,
        // "<tr><td>Name</td><td>Box</td></tr>" has a flag length of 21 and an endIndex of 24,
        // which gives "Box".
        if (endIndex < beginFlag.length()) return "";
        return findStart.substring(beginFlag.length(), endIndex);
    }
}
