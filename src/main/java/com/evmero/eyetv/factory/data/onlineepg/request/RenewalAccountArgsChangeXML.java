/*
 * Wraps the renewal arguments under the guide_renewal root through the shared changeArgs of
 * ArgsChangeXML; one lazily built instance serves all callers through getInstance.
 */
package com.evmero.eyetv.factory.data.onlineepg.request;

import java.util.LinkedHashMap;

/**
 * Body of the guide renewal (POST guide_renewal.xml): the arguments under <guide_renewal>.
 */
public class RenewalAccountArgsChangeXML extends ArgsChangeXML {

    private RenewalAccountArgsChangeXML() {
    }

    private static class HOLDER {
        /**
         * Built when getInstance first reads HOLDER.
         */
        private static RenewalAccountArgsChangeXML INSTANCE = new RenewalAccountArgsChangeXML();
    }

    public static RenewalAccountArgsChangeXML getInstance() {
        return HOLDER.INSTANCE;
    }

    public String changeArgs(LinkedHashMap<String, Object> args) {
        return changeArgs("guide_renewal", args);
    }
}
