/*
 * Wraps the guide sign-in arguments under the guide_authorization root through the shared
 * changeArgs of ArgsChangeXML; the private constructor leaves getInstance as the only way to the
 * one instance.
 */
package com.evmero.eyetv.factory.data.onlineepg.request;

import java.util.LinkedHashMap;

/**
 * Body of the guide sign-in (POST guide_authorizations.xml): the arguments under <guide_authorization>.
 */
public class GuideAuthorizationArgsChangeXML extends ArgsChangeXML {

    private GuideAuthorizationArgsChangeXML() {
    }

    private static class HOLDER {
        /**
         * Created by the JVM when getInstance first reads HOLDER.
         */
        private static GuideAuthorizationArgsChangeXML INSTANCE = new GuideAuthorizationArgsChangeXML();
    }

    public static GuideAuthorizationArgsChangeXML getInstance() {
        return HOLDER.INSTANCE;
    }

    public String changeArgs(LinkedHashMap<String, Object> args) {
        return changeArgs("guide_authorization", args);
    }
}
