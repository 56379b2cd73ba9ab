/*
 * Home grid of the bank workbench. Each cell pairs an icon from ITEM_ICONS with the label at the
 * same index of the main_grid_items string array, and a tap starts the screen mapped to that icon.
 * onCreate shows a dialog on the first entry per process, builds the grid and starts
 * MyBackGroundService with showForeground set. onDestroy clears the flag and stops the service.
 * onResume records this screen as MainApplication.currActivity, which other screens use to start
 * activities.
 */
package com.sybero.bsd.ui.activities.workbench;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.service.MyBackGroundService;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.widget.adapters.AutoJustGridItemAdapter;
import com.sybero.bsd.widget.dialog.WorkLoginCheckCopyDialog;
import com.sybero.credit_card.ui.CreditWorkbenchActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkBenchActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = LogUtils.makeLogTag(WorkBenchActivity.class);
    private TextView workbenchLoan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_bench);
        // fristInWork is cleared before the dialog is built, so later instances in the same
        // process skip it.
        if(MainApplication.fristInWork){
            MainApplication.fristInWork = false;
            WorkLoginCheckCopyDialog builder = new WorkLoginCheckCopyDialog(this);
            builder.create();
        }

        setupActionBar();
        initView();

        setupGrid();

        startService();
    }


    /**
     * This order sets both the grid order and the tap mapping. The main_grid_items array needs at
     * least this many labels, or setupGrid throws ArrayIndexOutOfBoundsException.
     */
    private final static int[] ITEM_ICONS = new int[]{
            R.drawable.iv_work_loan,
            R.drawable.iv_work_deposit,
            R.drawable.iv_work_market,
            R.drawable.iv_work_service,
            R.drawable.iv_work_news,
            R.drawable.credit_card_logo,
            R.drawable.looking_forward
    };

    private void setupGrid() {
        // One map per cell, keyed "img" and "desc". These keys match the from-array handed to the
        // adapter, which binds them to item_img and item_desc.
        List<Map<String, Object>> items = new ArrayList<>();
        final String[] snsDesc = getResources().getStringArray(R.array.main_grid_items);
        for (int i = 0; i < ITEM_ICONS.length; i++) {
            Map<String, Object> map = new HashMap();
            map.put("img", ITEM_ICONS[i]);
            map.put("desc", snsDesc[i]);
            items.add(map);
        }
        GridView gridView = (GridView) findViewById(R.id.main_grid);

        AutoJustGridItemAdapter autoJustGridItemAdapter = new AutoJustGridItemAdapter(gridView, this, items, R.layout.main_grid_item,
                new String[]{"img", "desc"}, new int[]{R.id.item_img, R.id.item_desc});
        gridView.setAdapter(autoJustGridItemAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The tap is resolved by icon id rather than by position, so reordering ITEM_ICONS
                // moves each screen along with its icon. For example, position 5 is
                // credit_card_logo and opens CreditWorkbenchActivity. Position 6, looking_forward,
                // falls to default and opens nothing.
                int icon = ITEM_ICONS[position];
                LogUtils.LOGD(TAG,
                        "Selected SNS: " + snsDesc[position]);
                Intent intent = null;
                switch (icon) {
                    case R.drawable.iv_work_loan:
                        intent = new Intent(WorkBenchActivity.this,
                                ClientInformationActivity.class);
                        break;
                    case R.drawable.iv_work_deposit:
                        intent = new Intent(WorkBenchActivity.this,
                                WorkMoneyActivity.class);
                        break;
                    case R.drawable.iv_work_financing:
                        intent = new Intent(WorkBenchActivity.this,
                                WorkFinanceActivity.class);
                        break;
                    case R.drawable.iv_work_market:
                        intent = new Intent(WorkBenchActivity.this,
                                WorkDepositActivity.class);
                        break;
                    case R.drawable.iv_work_service:
                        intent = new Intent(WorkBenchActivity.this,
                                WorkServiceActivity.class);
                        break;
                    case R.drawable.iv_work_news:
                        intent = new Intent(WorkBenchActivity.this,
                                WorkNewsActivity.class);
                        break;
                    case R.drawable.credit_card_logo:
                        intent = new Intent(WorkBenchActivity.this,
                                CreditWorkbenchActivity.class);
                        break;
                    default:
                        break;
                }
                // A null intent means the icon had no case, and the tap is ignored.
                if (intent != null) {
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // Other screens start activities and show error dialogs through this field, so it must
        // point at the visible screen.
        MainApplication.currActivity = this;
        super.onResume();
    }

    private void initView() {
    }

    private void setupActionBar() {
        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mActionBarToolbar);
        getSupportActionBar().setTitle("银行工作台");
        // Adds a back button (in the activity title area).
        mActionBarToolbar.setNavigationIcon(R.drawable.ic_back);
        mActionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the background service when this screen is destroyed, pairing with startService in
        // onCreate.
        stopService();
    }

    private void startService() {
        // The flag is set before the service starts, and stopService clears it before stopping the
        // service.
        MainApplication.showForeground = true;
        Intent intent = new Intent(this, MyBackGroundService.class);
        startService(intent);
    }

    private void stopService() {
        MainApplication.showForeground = false;
        Intent intent = new Intent(this, MyBackGroundService.class);
        stopService(intent);
    }

}
