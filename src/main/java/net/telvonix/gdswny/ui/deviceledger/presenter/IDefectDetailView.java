package net.telvonix.gdswny.ui.deviceledger.presenter;

import net.telvonix.gdswny.ui.deviceledger.model.HisDefectDetailInfo;

/** The screen the presenter hands a historical defect, or the failure, to. */
public interface IDefectDetailView {
    void onRequestFail();

    void onParseError();

    void onSuccess(HisDefectDetailInfo info);
}
