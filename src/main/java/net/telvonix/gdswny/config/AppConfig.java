package net.telvonix.gdswny.config;

/**
 * Switches read by MainActivity and Modules, and the company server's address.
 */
public class AppConfig {
    /** Origin of the company server (scheme, host and port, no trailing slash). */
    public static String serverOrigin = "http://127.0.0.1:8080";
    /** Origin of the SIS (real-time monitoring) pages' server; null: the company server's. */
    public static String sisOrigin = null;

    public static boolean leancloud = false;
    public static boolean uploadLog = false;
    public static boolean deviceBind = false;
    public static boolean contact = true;
    public static boolean myspace = true;
    public static boolean safeparam = false;
    /** true: the modules of modules_local follow the server's menu; false: the server's menu alone. */
    public static boolean module_net_local = true;
    public static String[] modules_local = {};
}
