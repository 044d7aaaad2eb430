package com.evmero.eyetv.core.utils;

/**
 * Logcat capture helper. The app only keeps a field of this type (EyeTVApp.mLogcatHelper), which
 * nothing assigns, so the class carries no members.
 */
public class LogcatHelper {
}
