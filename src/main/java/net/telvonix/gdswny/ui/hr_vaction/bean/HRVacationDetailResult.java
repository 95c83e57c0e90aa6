/*
 * Pairs a vacation request's details with its attachment list; both fields are public and also
 * read through getters.
 */
package net.telvonix.gdswny.ui.hr_vaction.bean;

import net.telvonix.gdswny.util.responseBean.AttachListResp;

/**
 * A vacation request with its attachments.
 */
public class HRVacationDetailResult {
    public HRVacationInfo info;
    public AttachListResp attach;

    public HRVacationInfo getInfo() {
        return info;
    }

    public AttachListResp getAttach() {
        return attach;
    }
}
