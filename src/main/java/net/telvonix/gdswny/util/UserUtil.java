package net.telvonix.gdswny.util;

import java.util.ArrayList;

/**
 * Helpers for the people picked on a form.
 */
public class UserUtil {

    /** Replaces out with the picked names, each once, in the order picked. */
    public static void filterUser2(ArrayList<String> picked, ArrayList<String> out) {
        out.clear();
        if (picked == null) return;
        for (String name : picked) {
            if (name != null && !out.contains(name)) out.add(name);
        }
    }
}
