package com.evmero.eyetv.factory.data.onlineepg.request;

import java.util.List;
import java.util.Map;

/**
 * Body of a call to the guide data service, an XML-RPC methodCall: the command is the method name
 * and the arguments go in map order as the members of one struct parameter. A List value becomes
 * an array of strings. Values are written as they come.
 */
public class FetchProvidersArgsChangeXML {

    public String changeArgs(Map<String, Object> args, String command) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        xml.append("<methodCall><methodName>").append(command).append("</methodName>")
                .append("<params><param><value><struct>");
        for (Map.Entry<String, Object> arg : args.entrySet()) {
            xml.append("<member><name>").append(arg.getKey()).append("</name><value>");
            if (arg.getValue() instanceof List) {
                xml.append("<array><data>");
                for (Object value : (List<?>) arg.getValue()) {
                    xml.append("<value><string>").append(value).append("</string></value>");
                }
                xml.append("</data></array>");
            } else {
                xml.append("<string>").append(arg.getValue()).append("</string>");
            }
            xml.append("</value></member>");
        }
        return xml.append("</struct></value></param></params></methodCall>").toString();
    }
}
