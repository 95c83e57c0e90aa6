/*
 * Shows one historical defect record. initData reads limno and limid from the launching Intent,
 * registers the activity as the defect-detail view of the presenter returned by
 * DeviceDetailHomePrenster.getHomePrenster(), and creates the attachment adapter. initView then
 * opens a progress dialog and asks the presenter for the detail by limno. The presenter answers
 * through onSuccess, onRequestFail or onParseError. Each of these closes the dialog, and onSuccess
 * also copies the record into the labels and the image grid. When the activity is finishing,
 * onPause detaches it from the presenter.
 */
package net.telvonix.gdswny.ui.deviceledger.view;

import android.os.Bundle;
import android.widget.TextView;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ui.base_activity.DeviceBaseActivity;
import net.telvonix.gdswny.ui.deviceledger.adapter.AttachAdapter;
import net.telvonix.gdswny.ui.deviceledger.model.HisDefectDetailInfo;
import net.telvonix.gdswny.ui.deviceledger.presenter.DeviceDetailHomePrenster;
import net.telvonix.gdswny.ui.deviceledger.presenter.IDefectDetailView;
import net.telvonix.gdswny.ui.view.ScrollGridView;
import net.telvonix.gdswny.util.ToastUtil;

public class HisDefectDetailActivity extends DeviceBaseActivity implements IDefectDetailView
{
    private ScrollGridView mGridView;
    private AttachAdapter mAdapter;
    private String limno, limid;
    private DeviceDetailHomePrenster prenster;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_defect_detail_layout);
        // initData must run first because initView uses the presenter and adapter it creates.
        initData();
        initView();
    }

    private void initData()
    {
        limno = getIntent().getStringExtra("limno");
        limid = getIntent().getStringExtra("limid");
        prenster = DeviceDetailHomePrenster.getHomePrenster();
        // Registering here is what routes the request's outcome back to the three callback methods
        // below, so it has to happen before getDefectHistoryDetail is called.
        prenster.setiDefectDetailView(this);
        mAdapter = new AttachAdapter(HisDefectDetailActivity.this);
    }

    private void initView()
    {
        initTitleView(limid);
        mGridView = (ScrollGridView) findViewById(R.id.image_grid);
        // The dialog opened here is closed by whichever of the three callbacks the presenter
        // calls, so every outcome path must call closeProgressDialog.
        showProgressDialog(R.string.data_loading);
        prenster.getDefectHistoryDetail(limno);
        mGridView.setAdapter(mAdapter);
    }

    private void updateView(HisDefectDetailInfo historyModel)
    {
        TextView elc_nam = (TextView) findViewById(R.id.elc_nam);
        TextView unit_nam = (TextView) findViewById(R.id.unit_nam);
        TextView skl_nam = (TextView) findViewById(R.id.skl_nam);
        TextView defect_typ = (TextView) findViewById(R.id.defect_typ);
        TextView found_pla = (TextView) findViewById(R.id.found_pla);
        TextView found_crw = (TextView) findViewById(R.id.found_crw);
        TextView found_user = (TextView) findViewById(R.id.found_user);
        TextView found_dtm = (TextView) findViewById(R.id.found_dtm);
        TextView defect_sht = (TextView) findViewById(R.id.defect_sht);
        TextView check_crw = (TextView) findViewById(R.id.check_crw);
        TextView accept_user = (TextView) findViewById(R.id.accept_user);
        TextView accept_dtm = (TextView) findViewById(R.id.accept_dtm);
        TextView accept_desc = (TextView) findViewById(R.id.accept_desc);

        elc_nam.setText(historyModel.ELC_NAME);
        unit_nam.setText(historyModel.JZNAM);
        skl_nam.setText(historyModel.SKL_NAM);
        defect_typ.setText(historyModel.LIMTYPNAM);
        found_pla.setText(historyModel.PLA_NAME);
        found_crw.setText(historyModel.FUN_CRWNAME);
        found_user.setText(historyModel.FUN_PERNAME);
        found_dtm.setText(historyModel.FUM_DTM);
        defect_sht.setText(historyModel.LIM_SHT);
        check_crw.setText(historyModel.CHK_CRWNAME);
        accept_user.setText(historyModel.CHK_PERNAME);
        accept_dtm.setText(historyModel.FIN_DTM);
        accept_desc.setText(historyModel.CHK_DSC);
        // The attachment list goes to the adapter already attached to image_grid, which is how the
        // record's images reach the screen.
        mAdapter.setThumbList(historyModel.fjMsg);
    }

    @Override
    public void onRequestFail()
    {
        closeProgressDialog();
        ToastUtil.shortToast(this, R.string.request_fail);
    }

    @Override
    public void onParseError()
    {
        closeProgressDialog();
        // A parse failure only logs to stderr and shows no toast, so the user sees the empty form
        // once the dialog closes.
        System.err.println("parse detail error");
    }

    @Override
    public void onSuccess(HisDefectDetailInfo historyDefect)
    {
        closeProgressDialog();
        updateView(historyDefect);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // The view is only cleared when the activity is really finishing, so a pause for another
        // reason still lets results arrive. After this, the presenter no longer refers to the
        // closed activity.
        if(isFinishing()) {
            if(prenster != null)
                prenster.setiDefectDetailView(null);
        }
    }
}
