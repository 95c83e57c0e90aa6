/*
 * Stand-in for the LeanCloud chatkit's completion callback: done(null) on success.
 */
package cn.leancloud.chatkit.kit;

public abstract class SimpleListener {
    public abstract void done(Exception e);
}
