/*
 * Collects search criteria for weighing bills and opens PoundSearchListActivity with them. Seller,
 * fuel type and fuel rank are each chosen in SelectForeignActivity, started for a result with its
 * own request code. onActivityResult stores the returned code in a field and the returned name in
 * the matching TextView. Fuel rank depends on fuel type: the rank picker is blocked until a type
 * is chosen, the type code is sent with the rank request, and picking a new type clears the rank.
 * Dates are written straight into their TextViews and read back from them when the search is
 * launched.
 */
package net.telvonix.gdswny.ui.pound;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.entity.TwoInfo1;
import net.telvonix.gdswny.ui.approval.SelectForeignActivity;
import net.telvonix.gdswny.ui.base_activity.BaseActivity;
import net.telvonix.gdswny.ui.view.BottomPopupItemClickListener;
import net.telvonix.gdswny.ui.view.BottomPopupWindow;
import net.telvonix.gdswny.ui.view.DateChooseView;
import net.telvonix.gdswny.ui.view.HeaderLayout;
import net.telvonix.gdswny.util.Utils;
import net.telvonix.gdswny.util.responseBean.NameValueBean;

/**
 * 过磅单查询
 */
public class PoundBillsSearchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These codes let onActivityResult tell the three pickers apart, so each must stay distinct.
     */
    private static final int REQUEST_SELLER=11;
    private static final int REQUEST_FUEL_TYPE=21;
    private static final int REQUEST_FUEL_RANK=31;

   /**
    * Both codes start as null and become "" after clear, so a search can send either value when
    * nothing is chosen.
    */
   private String fueltypeno;
   private String fuelrankno;
    /**
     * Holds the supplier code, not the name shown in sellerText.
     */
    private String seller="";
   private EditText poundidTxt;
   private TextView sellerText;
   private TextView fueltypeText;
    private TextView fuelrankText;
    private TextView starttimeText;
    private TextView endtimeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pound_bills_search);
        initView();
    }

    private void initView() {
        HeaderLayout headerLayout = findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("磅单查询");
        headerLayout.setRightText("清空");
        headerLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clear();
            }
        });

        sellerText=findViewById(R.id.seller);
        fueltypeText=findViewById(R.id.fueltype);
        fuelrankText=findViewById(R.id.fuelrank);
        starttimeText=findViewById(R.id.startdate);
        endtimeText=findViewById(R.id.enddate);
        poundidTxt=findViewById(R.id.search_poundid);

        sellerText.setOnClickListener(this);
        fueltypeText.setOnClickListener(this);
        fuelrankText.setOnClickListener(this);
        starttimeText.setOnClickListener(this);
        endtimeText.setOnClickListener(this);

        findViewById(R.id.pound_search).setOnClickListener(this);
    }

    /**
     * Both the visible text and the stored codes are reset; leaving a code set would silently
     * filter a search the screen shows as empty.
     */
    private void clear() {
        sellerText.setText("");
        fueltypeText.setText("");
        fuelrankText.setText("");
        starttimeText.setText("");
        endtimeText.setText("");
        poundidTxt.setText("");
        seller="";
        fueltypeno="";
        fuelrankno="";
    }

    @Override
    public void onClick(View v) {
        // The intent is created on every click but used only by the search branch.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.startdate:
                // DateChooseView writes the picked date into the clicked TextView, and the search
                // later reads that text as is.
                DateChooseView.pickDate(PoundBillsSearchActivity.this, (TextView) v);
                break;
            case R.id.enddate:
                DateChooseView.pickDate(PoundBillsSearchActivity.this, (TextView) v);
                break;
            case R.id.seller:
                selectSeller();
                 break;
            case R.id.fueltype:
                selectFuelType();
                break;
            case R.id.fuelrank:
                // isEmpty covers both the initial null and the "" left by clear, so the rank
                // picker cannot open without a type.
                if (TextUtils.isEmpty(fueltypeno)){
                    Utils.toast("请先选择燃料类型");
                    break;
                }
                selectFuelRank();
                break;
            case R.id.pound_search:
                intent.setClass(this, PoundSearchListActivity.class);
                // The search list is always opened with type "1" from this screen.
                intent.putExtra("type","1");
                intent.putExtra("seller",seller);
                intent.putExtra("fueltypeno", fueltypeno);
                intent.putExtra("fuelrankno", fuelrankno);
                // Date and bill-number filters that were left blank are passed as empty strings.
                intent.putExtra("startdate", starttimeText.getText().toString());
                intent.putExtra("enddate", endtimeText.getText().toString());
                intent.putExtra("poundid", poundidTxt.getText().toString());
                startActivity(intent);
                break;
         }
	}

    // 默认类型选择
    private void showSelectPopup(final View view, final List<NameValueBean> valueBeen) {
        // A null or empty list opens no popup.
        if (valueBeen == null || valueBeen.size() == 0) {
            return;
        }
        List<String> stringList = getStrings(valueBeen);
        BottomPopupWindow popupWindow = new BottomPopupWindow();
        popupWindow.showPopupWindow(this, view, stringList, new BottomPopupItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position maps back to valueBeen because getStrings keeps the list order.
                // Only the fuel type and fuel rank views store a choice; any other view ignores
                // the click.
                NameValueBean valueBean = valueBeen.get(position);
                switch (view.getId()) {
                    case R.id.fueltype:
                        fueltypeText.setText(valueBean.getName());
                        fueltypeno = valueBean.getValue();
                        break;
                    case R.id.fuelrank:
                        fuelrankText.setText(valueBean.getName());
                        fuelrankno = valueBean.getValue();
                        break;
                }
            }
        });
    }

    @NonNull
    private List<String> getStrings(List<NameValueBean> valBeen) {
        // The names are copied in input order so that popup positions index valueBeen directly.
        List<String> data = new ArrayList<String>();
        for (NameValueBean bean : valBeen) {
            data.add(bean.getName());
        }
        return data;
    }

    /**
     * 供应商列表
     */
    private void selectSeller() {
        Intent foreignIntent = new Intent(PoundBillsSearchActivity.this,
                SelectForeignActivity.class);
        // The picker gets the user, the organisation, page 1 and a limit of 20 as request
        // parameters, plus the "getSupplyList" action.
        ArrayList<TwoInfo1> requestParams = new ArrayList<>();
        requestParams.add(new TwoInfo1("userid", Utils.getUserId()));
        requestParams.add(new TwoInfo1("orgno", Utils.getOrgNo()));
        requestParams.add(new TwoInfo1("page", "1"));
        requestParams.add(new TwoInfo1("limit", "20"));
        ArrayList<TwoInfo1> responseParams = new ArrayList<>();
        // The "no" and "name" keys here match the extras that onActivityResult reads back.
        responseParams.add(new TwoInfo1("no", "no"));
        responseParams.add(new TwoInfo1("name", "name"));
        foreignIntent.putParcelableArrayListExtra("response_params", responseParams);
        foreignIntent.putParcelableArrayListExtra("request_params", requestParams);
        foreignIntent.putExtra("rows", "rows");
        foreignIntent.putExtra("title", "供应商");
        foreignIntent.putExtra("request_action", "getSupplyList");
        startActivityForResult(foreignIntent, REQUEST_SELLER);
    }

    /**
     * 燃料类型
     */
    private void selectFuelType() {
        Intent foreignIntent = new Intent(PoundBillsSearchActivity.this,
                SelectForeignActivity.class);
        ArrayList<TwoInfo1> requestParams = new ArrayList<>();
        requestParams.add(new TwoInfo1("userid", Utils.getUserId()));
        requestParams.add(new TwoInfo1("orgno", Utils.getOrgNo()));
        requestParams.add(new TwoInfo1("page", "1"));
        requestParams.add(new TwoInfo1("limit", "20"));
        ArrayList<TwoInfo1> responseParams = new ArrayList<>();
        responseParams.add(new TwoInfo1("no", "no"));
        responseParams.add(new TwoInfo1("name", "name"));
        foreignIntent.putParcelableArrayListExtra("response_params", responseParams);
        foreignIntent.putParcelableArrayListExtra("request_params", requestParams);
        foreignIntent.putExtra("rows", "rows");
        foreignIntent.putExtra("title", "燃料类型");
        foreignIntent.putExtra("request_action", "getFuelTypeList");
        startActivityForResult(foreignIntent, REQUEST_FUEL_TYPE);
    }

    /**
     * 燃料等级
     */
    private void selectFuelRank() {
        Intent foreignIntent = new Intent(PoundBillsSearchActivity.this,
                SelectForeignActivity.class);
        ArrayList<TwoInfo1> requestParams = new ArrayList<>();
        requestParams.add(new TwoInfo1("userid", Utils.getUserId()));
        requestParams.add(new TwoInfo1("orgno", Utils.getOrgNo()));
        requestParams.add(new TwoInfo1("page", "1"));
        requestParams.add(new TwoInfo1("limit", "20"));
        // The chosen type code is sent with the rank request, which ties the rank list to the
        // current type.
        requestParams.add(new TwoInfo1("fueltypeno", fueltypeno));
        ArrayList<TwoInfo1> responseParams = new ArrayList<>();
        responseParams.add(new TwoInfo1("no", "no"));
        responseParams.add(new TwoInfo1("name", "name"));
        foreignIntent.putParcelableArrayListExtra("response_params", responseParams);
        foreignIntent.putParcelableArrayListExtra("request_params", requestParams);
        foreignIntent.putExtra("rows", "rows");
        foreignIntent.putExtra("title", "燃料等级");
        foreignIntent.putExtra("request_action", "getFuelRankList");
        startActivityForResult(foreignIntent, REQUEST_FUEL_RANK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a missing result intent leaves all fields and texts unchanged.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == REQUEST_SELLER) {
                String name = data.getStringExtra("name");
                seller = data.getStringExtra("no");
                sellerText.setText(name);
            } else if (requestCode == REQUEST_FUEL_TYPE) {
                String name = data.getStringExtra("name");
                fueltypeno = data.getStringExtra("no");
                fueltypeText.setText(name);
                // A rank chosen under the previous type is cleared, so it cannot be sent alongside
                // the new type.
                fuelrankno = "";
                fuelrankText.setText("");
            } else if (requestCode == REQUEST_FUEL_RANK) {
                String name = data.getStringExtra("name");
                // The rank code is stored here; the type it was listed under is kept separately in
                // fueltypeno.
                fuelrankno = data.getStringExtra("no");
                fuelrankText.setText(name);
            }
        }
    }
}
