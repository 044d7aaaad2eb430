/*
 * Wraps new-account arguments under the user root through the shared changeArgs of ArgsChangeXML;
 * the private constructor leaves getInstance as the only way to the one instance.
 */
package com.evmero.eyetv.factory.data.onlineepg.request;

import java.util.Map;

/**
 * Body of the new account (POST users.xml): the arguments under <user>.
 */
public class RegiRequestArgsChangeXMLString extends ArgsChangeXML {

    private RegiRequestArgsChangeXMLString() {
    }

    private static class HOLDER {
        /**
         * Built lazily when getInstance first reads HOLDER.
         */
        private static RegiRequestArgsChangeXMLString INSTANCE = new RegiRequestArgsChangeXMLString();
    }

    public static RegiRequestArgsChangeXMLString getInstance() {
        return HOLDER.INSTANCE;
    }

    public String changeArgs(Map<String, Object> args) {
        return changeArgs("user", args);
    }
}
