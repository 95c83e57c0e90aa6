/*
 * Stand-in for the LeanCloud chatkit's forced-offline event; no chat service runs here, so it is
 * never posted.
 */
package cn.leancloud.chatkit.event;

public class LCIMForceClientOffline {
}
