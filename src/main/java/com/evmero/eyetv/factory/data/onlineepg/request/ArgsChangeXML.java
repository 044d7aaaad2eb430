package com.evmero.eyetv.factory.data.onlineepg.request;

import java.util.List;
import java.util.Map;

/**
 * Turns an ordered argument map into the XML document that the account service reads: one child
 * element per key under the root, in map order. A List value becomes an element holding one child
 * per item, named as the key without its last letter ("hardwares" gives "hardware"). Values are
 * written as they come: the caller escapes what needs it (the password arrives escaped).
 */
abstract class ArgsChangeXML {

    protected String changeArgs(String root, Map<String, Object> args) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        xml.append('<').append(root).append('>');
        for (Map.Entry<String, Object> arg : args.entrySet()) {
            String key = arg.getKey();
            xml.append('<').append(key).append('>');
            if (arg.getValue() instanceof List) {
                String item = key.substring(0, key.length() - 1);
                for (Object value : (List<?>) arg.getValue()) {
                    xml.append('<').append(item).append('>').append(value)
                            .append("</").append(item).append('>');
                }
            } else {
                xml.append(arg.getValue());
            }
            xml.append("</").append(key).append('>');
        }
        return xml.append("</").append(root).append('>').toString();
    }
}
