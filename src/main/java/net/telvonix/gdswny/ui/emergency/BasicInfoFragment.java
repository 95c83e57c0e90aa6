/*
 * Shows the basic information of an emergency record in twelve read-only text views. The layout is
 * inflated in onCreateView, and the views are looked up once the host activity is created. The
 * host then passes an EmergencyInfoBean to setData, which copies each value of its basic info into
 * the matching view. setData therefore works only after onActivityCreated has run.
 */
package net.telvonix.gdswny.ui.emergency;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.gdswny.R;

public class BasicInfoFragment extends Fragment {

    private TextView textId;
    private TextView textOrgname;
    private TextView textVersion;
    private TextView textLevel;
    private TextView textType;
    private TextView textName;
    private TextView textTryrange;
    private TextView textSigner;
    private TextView textSigndate;
    private TextView textReason;
    private TextView textNumber;
    private TextView textLastdate;



    /**
     * Creates the fragment with no arguments; all of its content arrives later through setData.
     */
    public static BasicInfoFragment newInstance() {
        BasicInfoFragment fragment = new BasicInfoFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_emergency_basic_info, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // By this point getView returns the inflated layout, so the lookups in initView can find
        // their views.
        initView();
    }

    private void initView() {
        // With no view present, every field stays null, and a later setData would fail on its
        // first setText.
        if (getView() != null) {
            textId = (TextView) getView().findViewById(R.id.text_id);
            textOrgname = (TextView) getView().findViewById(R.id.text_orgname);
            textVersion = (TextView) getView().findViewById(R.id.text_version);
            textLevel = (TextView) getView().findViewById(R.id.text_level);
            textType = (TextView) getView().findViewById(R.id.text_type);
            textName = (TextView) getView().findViewById(R.id.text_name);
            textTryrange = (TextView) getView().findViewById(R.id.text_tryrange);
            textSigner = (TextView) getView().findViewById(R.id.text_signer);
            textSigndate = (TextView) getView().findViewById(R.id.text_signdate);
            textReason = (TextView) getView().findViewById(R.id.text_reason);
            textNumber = (TextView) getView().findViewById(R.id.text_number);
            textLastdate = (TextView) getView().findViewById(R.id.text_lastdate);
        }
    }

    /**
     * Precondition: initView must have bound the views and the bean must hold basic info. Each
     * getter's value goes straight into its own text view, with no formatting and no null check on
     * the bean.
     */
    public void setData(EmergencyInfoBean emergencyInfoBean) {
        textId.setText(emergencyInfoBean.getBasicinfo().getId());
        textOrgname.setText(emergencyInfoBean.getBasicinfo().getOrgname());
        textVersion.setText(emergencyInfoBean.getBasicinfo().getVersion());
        textLevel.setText(emergencyInfoBean.getBasicinfo().getLevel());
        textType.setText(emergencyInfoBean.getBasicinfo().getType());
        textName.setText(emergencyInfoBean.getBasicinfo().getName());
        textTryrange.setText(emergencyInfoBean.getBasicinfo().getTryrange());
        textSigner.setText(emergencyInfoBean.getBasicinfo().getSigner());
        textSigndate.setText(emergencyInfoBean.getBasicinfo().getSigndate());
        textReason.setText(emergencyInfoBean.getBasicinfo().getReason());
        textNumber.setText(emergencyInfoBean.getBasicinfo().getNumber());
        textLastdate.setText(emergencyInfoBean.getBasicinfo().getLastdate());
    }
}
