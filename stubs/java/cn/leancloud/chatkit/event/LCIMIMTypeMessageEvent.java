/*
 * Stand-in for the LeanCloud chatkit's new-message event; no chat service runs here, so it is
 * never posted.
 */
package cn.leancloud.chatkit.event;

public class LCIMIMTypeMessageEvent {
}
