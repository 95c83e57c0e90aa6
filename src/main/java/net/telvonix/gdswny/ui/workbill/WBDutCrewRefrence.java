package net.telvonix.gdswny.ui.workbill;

import java.util.List;

import net.telvonix.gdswny.http.entity.response.RefrenceBean;

/**
 * A crew of a repair department with the people who may lead its work.
 */
public class WBDutCrewRefrence {
    public String name;
    public String value;
    public List<RefrenceBean> TTK_PER;

    public String getName() {
        return name;
    }
}
