/*
 * Screen with two tabs for documents fetched through the Aria download library: an in-progress
 * list with a swipe-to-delete menu, and a completed list with checkboxes for bulk deletion.
 * onCreate registers with Aria, finds the views, then builds both adapters. Aria callbacks then
 * push each task's state or progress into the in-progress adapter and refresh the unfinished
 * count. The completed list is rebuilt from Aria each time its tab is opened. Selection state
 * lives in the beans' select flags, the counter index and isSelectAll; these three must be changed
 * together to keep the header, delete bar and counter label consistent.
 */
package com.lordavex.mobile.normal.skin.docmanager;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arialyy.annotations.Download;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.download.DownloadTask;
import com.lordavex.mobile.normal.skin.R;
import com.lordavex.mobile.normal.skin.SkinBaseActivity;
import com.lordavex.mobile.normal.skin.card.widget.SwipeMenu;
import com.lordavex.mobile.normal.skin.card.widget.SwipeMenuCreator;
import com.lordavex.mobile.normal.skin.card.widget.SwipeMenuItem;
import com.lordavex.mobile.normal.skin.card.widget.SwipeMenuRecyclerView;
import com.lordavex.mobile.normal.skin.util.DateUtils;
import com.lordavex.mobile.normal.skin.util.SkinConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 文档管理
 */
public class DocumentManagementActivity extends SkinBaseActivity implements View.OnClickListener, DocDownloadedAdapter.OnItemClickListener, DocDownloadedAdapter.OnCheckClickListener {
    private String[] indicators; //tab下标

    private View ivBack;
    private TextView tvCancel, tvSelectAll, tabpage_item_tv1, tabpage_item_tv2;
    private TextView tvDownloadingCount, tvAllPause;
    private View fragmentLeft, fragmentRight;

    private LinearLayout tabpage_item_ll1, tabpage_item_ll2, llDelete;

    //底下的两条直线
    private View tabpage_item_view1, tabpage_item_view2;

    private SwipeMenuRecyclerView recyclerViewLeft;
    private RecyclerView recyclerViewRight;

    private DocDownloadingAdapter docDownloadingAdapter;
    private DocDownloadedAdapter docDownloadedAdapter;

    private TextView tvDeleteCount;

    /**
     * Same list instance that docDownloadedAdapter is built with; it is refilled in place, so the
     * adapter sees new rows after notifyAdapter without being rebuilt.
     */
    private List<DownloadedDocBean> mList = new ArrayList<DownloadedDocBean>();
    private List<DownloadEntity> downloadedList, downloadingList;

    /**
     * 0 for the in-progress tab, 1 for the completed tab; it starts at 0, matching the tab
     * initView highlights.
     */
    private int current_tab_index; //记录当前展现在页面的tab元素index
    private boolean isSelectAll = false;
    /**
     * Number of completed rows with select set; any value above 0 means delete mode, which shows
     * cancel, select-all and the delete bar and blocks opening files.
     */
    private int index = 0; // 选中数目

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_management);
        // Registration comes before initData so state changes from tasks already running are
        // delivered to this instance.
        Aria.download(this).register();
        // Views must be found first, because initData's calls to setDownloadingCount and
        // setAdapter use them.
        initWidget();
        initData();
    }

    private void initData() {
        initLeftData();
        initRightData();
    }

    @Download.onPre
    void onPre(DownloadTask task) {
        docDownloadingAdapter.updateState(task.getEntity());
        Log.e("xiazaipp1", "onPre ===" + task.getTaskName() + ", " + task.getState());
        setDownloadingCount();
    }

    @Download.onWait
    void onWait(DownloadTask task) {
        docDownloadingAdapter.updateState(task.getEntity());
        setDownloadingCount();
    }

    @Download.onTaskStart
    void taskStart(DownloadTask task) {
        Log.e("xiazaipp1", "taskStart==" + task.getTaskName() + ", " + task.getState());
        docDownloadingAdapter.updateState(task.getEntity());
        setDownloadingCount();
    }

    @Download.onTaskResume
    void taskResume(DownloadTask task) {
        Log.e("xiazaipp1", task.getTaskName() + ", " + task.getState());
        docDownloadingAdapter.updateState(task.getEntity());
        setDownloadingCount();
    }

    @Download.onTaskStop
    void taskStop(DownloadTask task) {
        docDownloadingAdapter.updateState(task.getEntity());
        Log.e("xiazaipp1", "taskStop==" + task.getTaskName() + ", " + task.getState());
        setDownloadingCount();
    }

    @Download.onTaskCancel
    void taskCancel(DownloadTask task) {
        docDownloadingAdapter.updateState(task.getEntity());
        Log.e("xiazaipp1", "taskCancel==" + task.getTaskName() + ", " + task.getState());
        setDownloadingCount();
    }

    @Download.onTaskFail
    void taskFail(DownloadTask task) {
        // Only this handler checks for a null task or entity; with one, it returns without
        // touching the adapter or the count.
        if (task == null || task.getEntity() == null) {
            return;
        }
        docDownloadingAdapter.updateState(task.getEntity());
        setDownloadingCount();
    }

    @Download.onTaskComplete
    void taskComplete(DownloadTask task) {
        docDownloadingAdapter.updateState(task.getEntity());
        setDownloadingCount();
        Log.e("xiazaipp1", "taskComplete==" + task.getTaskName() + ", " + task.getState());
    }

    private void setDownloadingCount() {
        // The count is read from Aria on each call, not tracked locally, so it matches Aria's set
        // of unfinished tasks; for example 3 unfinished tasks give "(3)", and a null result gives
        // "(0)".
        List<DownloadEntity> list =
                Aria.download(this).getAllNotCompleteTask();
        if (list != null) {
            tvDownloadingCount.setText("(" + list.size() + ")");
        } else {
            tvDownloadingCount.setText("(0)");
        }
    }

    //更新进度
    @Download.onTaskRunning
    void taskRunning(DownloadTask task) {
        // Only progress is refreshed here; the unfinished count is not recomputed on running
        // updates.
        docDownloadingAdapter.setProgress(task.getEntity());
    }

    private void initRightData() {
        downloadedList = Aria.download(this).getAllCompleteTask();

        // mList is still empty at this point, so the completed tab shows no rows until
        // clickDownloadedEventHandle fills it.
        docDownloadedAdapter = new DocDownloadedAdapter(context, mList);
        //要单独处理checkbox的勾选（跟点击条目全中是两个方法，免得 一些干扰），显示有点小乱。
        docDownloadedAdapter.setOnCheckClickListener(this);
        //单击条目（非checkbox）打开相应文件。
        docDownloadedAdapter.setOnItemClickListener(this);
        //设置适配器
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerViewRight.setLayoutManager(layoutManager);
        recyclerViewRight.setAdapter(docDownloadedAdapter);

        if (downloadedList == null || downloadedList.isEmpty()) {
            return;
        }
    }

    private void sort(List<DownloadedDocBean> data) {
        // Orders entries by the string DateUtils.format gives for each completion time: a larger
        // string sorts first, an equal string ties, and any other case sorts later.
        Collections.sort(data, new Comparator<DownloadedDocBean>() {
            @Override
            public int compare(DownloadedDocBean o1, DownloadedDocBean o2) {
                if (DateUtils.format(o1.getDownloadEntity().getCompleteTime()).compareTo(DateUtils.format(o2.getDownloadEntity().getCompleteTime())) > 0) {
                    return -1;
                }
                if (DateUtils.format(o1.getDownloadEntity().getCompleteTime()).equals(DateUtils.format(o2.getDownloadEntity().getCompleteTime()))) {
                    return 0;
                }
                return 1;
            }
        });
    }

    /**
     * 下载中 文件
     */
    private void initLeftData() {
        // Called before the adapter exists; it writes only to tvDownloadingCount, which
        // initLeftView has already set.
        setDownloadingCount();
        downloadingList = Aria.download(this).getAllNotCompleteTask();

        docDownloadingAdapter = new DocDownloadingAdapter(context);
        docDownloadingAdapter.notifyAdapter(downloadingList);
        docDownloadingAdapter.setOnItemDeleteListener(recyclerViewLeft);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        // Gives each row one right-side menu item, 120 wide and full row height; the adapter is
        // told recyclerViewLeft is the delete listener, so a swipe delete goes through it.
        SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                rightMenu.addMenuItem(new SwipeMenuItem(context)
                        .setBackgroundColor(getResources().getColor(R.color.delete_item_color))
                        .setText("删除")
                        .setTextColor(Color.WHITE)
                        .setWidth(120)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                );
            }
        };
        recyclerViewLeft.setLayoutManager(layoutManager);
        recyclerViewLeft.setSwipeMenuCreator(mSwipeMenuCreator);
        recyclerViewLeft.setAdapter(docDownloadingAdapter);
    }

    @Override
    protected void initWidget() {
        // Order matters: views are found by the three init*View methods before initListener
        // attaches click handlers to them, and super.initWidget runs last.
        initView();
        initLeftView();
        initRightView();
        initListener();
        super.initWidget();
    }

    /**
     * 顶部及tab相关元素初始化
     */
    private void initView() {
        // Tab labels: index 0 is the in-progress tab, index 1 the completed tab, matching
        // current_tab_index values.
        indicators = new String[]{"下载中", "已下载"};

        ivBack = findViewById(R.id.logo_image_back);
        tvCancel = (TextView) findViewById(R.id.left_cancel); //删除模式：左上角取消 按钮
        tvSelectAll = (TextView) findViewById(R.id.select_all_tv); //删除模式：左上角全选 按钮
        tabpage_item_ll1 = (LinearLayout) findViewById(R.id.tabpage_item_ll1);
        tabpage_item_ll2 = (LinearLayout) findViewById(R.id.tabpage_item_ll2);
        fragmentLeft = findViewById(R.id.fragment_left);
        fragmentRight = findViewById(R.id.fragment_right);

        tabpage_item_tv1 = (TextView) findViewById(R.id.tabpage_item_tv1);
        tabpage_item_tv2 = (TextView) findViewById(R.id.tabpage_item_tv2);
        tabpage_item_tv1.setText(indicators[0]);
        tabpage_item_tv2.setText(indicators[1]);

        //底下 的两条直线
        tabpage_item_view1 = findViewById(R.id.tabpage_item_view1);
        tabpage_item_view2 = findViewById(R.id.tabpage_item_view2);

        //默认显示 下载中
        tabpage_item_tv1.setTextColor(getResources().getColor(R.color.navigation_background_color));
        tabpage_item_tv2.setTextColor(Color.parseColor("#666666"));
        tabpage_item_view1.setBackgroundColor(getResources().getColor(R.color.navigation_background_color));
        tabpage_item_view2.setBackgroundColor(Color.parseColor("#c3c3c3"));
        // After the direct colors are applied, each tab title and underline is also handed to
        // SkinConfig under a named color key.
        SkinConfig.setTextColor(tabpage_item_tv1, "navigation_background_color");
        SkinConfig.setTextColor(tabpage_item_tv2, "font_color_black3");
        SkinConfig.setBackgroundColor(tabpage_item_view1, "navigation_background_color");
        SkinConfig.setBackgroundColor(tabpage_item_view2, "font_color_white");
    }

    private void initRightView() {
        recyclerViewRight = (RecyclerView) findViewById(R.id.dolnloaded_recyclerview);
        tvDeleteCount = (TextView) findViewById(R.id.tv_delete_count);
        llDelete = (LinearLayout) findViewById(R.id.dolnloaded_ll_delete);
    }

    private void initLeftView() {
        recyclerViewLeft = (SwipeMenuRecyclerView) findViewById(R.id.downloading_recyclerview);
        tvDownloadingCount = (TextView) findViewById(R.id.tv_downloading_count);
        tvAllPause = (TextView) findViewById(R.id.tv_all_pause);
        // Asks Aria to stop all tasks; the list rows are only refreshed when the stop callbacks
        // arrive.
        tvAllPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Aria.download(DocumentManagementActivity.this).stopAllTask();
            }
        });
    }

    private void initListener() {
        ivBack.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvSelectAll.setOnClickListener(this);
        tabpage_item_ll1.setOnClickListener(this);
        tabpage_item_ll2.setOnClickListener(this);
        llDelete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tabpage_item_ll1) {
            // Clicking the tab that is already shown does nothing, so the list is not reloaded and
            // current selections are kept.
            if (current_tab_index != 0) {
                //点击之前是第2个
                clickDownloadEventHandle();
            }
        } else if (id == R.id.tabpage_item_ll2) {
            if (current_tab_index != 1) {
                //点击之前是第1个
                clickDownloadedEventHandle();
            }
        } else if (id == R.id.logo_image_back) {
            finish();
        } else if (id == R.id.left_cancel) {
            clickCancelButton();
        } else if (id == R.id.select_all_tv) {
            clickSelectAllButton();
        } else if (id == R.id.dolnloaded_ll_delete) {
            clickDeleteButton();
        }
    }

    /**
     * Switches to the completed tab and rebuilds mList from Aria's completed tasks, wrapping each
     * DownloadEntity in a new DownloadedDocBean. clickCancelButtonRight first resets index,
     * isSelectAll and the header to normal mode.
     */
    private void clickDownloadedEventHandle() {
        fragmentLeft.setVisibility(View.GONE);
        fragmentRight.setVisibility(View.VISIBLE);

        if (index > 0) {//说明选中有内容，再点击 下载中 tab时，跳到已下载时，底部元素要显示（本地逻辑功能需要，如：全选等）
            ivBack.setVisibility(View.GONE);
            tvCancel.setVisibility(View.VISIBLE);
            tvSelectAll.setVisibility(View.VISIBLE);
            llDelete.setVisibility(View.VISIBLE);
        }

        current_tab_index = 1;
        tabpage_item_tv2.setTextColor(getResources().getColor(R.color.navigation_background_color));
        tabpage_item_view2.setBackgroundColor(getResources().getColor(R.color.navigation_background_color));
        tabpage_item_tv1.setTextColor(Color.parseColor("#666666"));
        tabpage_item_view1.setBackgroundColor(Color.parseColor("#c3c3c3"));

        clickCancelButtonRight();
        downloadedList = Aria.download(this).getAllCompleteTask();
        // With no completed tasks mList is cleared and the adapter notified before returning, so
        // no previous rows stay on screen.
        if (downloadedList == null || downloadedList.isEmpty()) {
            mList.clear();
            docDownloadedAdapter.notifyAdapter(mList, false);
            return;
        }
        mList.clear();
        for (int i = 0; i < downloadedList.size(); i++) {
            DownloadedDocBean downloadedDocBean = new DownloadedDocBean();
            downloadedDocBean.setDownloadEntity(downloadedList.get(i));
            mList.add(downloadedDocBean);
        }
        docDownloadedAdapter.notifyAdapter(mList, false);
    }

    private void clickDownloadEventHandle() {
        //如果有选中的项 还原到一开始的UI
        ivBack.setVisibility(View.VISIBLE);
        tvCancel.setVisibility(View.GONE);
        tvSelectAll.setVisibility(View.GONE);

        fragmentLeft.setVisibility(View.VISIBLE);
        fragmentRight.setVisibility(View.GONE);

        current_tab_index = 0;
        tabpage_item_tv1.setTextColor(getResources().getColor(R.color.navigation_background_color));
        tabpage_item_view1.setBackgroundColor(getResources().getColor(R.color.navigation_background_color));
        tabpage_item_tv2.setTextColor(Color.parseColor("#666666"));
        tabpage_item_view2.setBackgroundColor(Color.parseColor("#c3c3c3"));

        downloadingList = Aria.download(this).getAllNotCompleteTask();
        docDownloadingAdapter.notifyAdapter(downloadingList);
    }

    //"删除" 按钮 点击事件 方法
    public void clickDeleteButton() {
        // Walks the list backwards so removing entry i-1 leaves indices 0..i-2 unchanged; with 3
        // rows it visits 2, 1, 0, and removing row 2 does not shift rows 1 or 0.
        for (int i = docDownloadedAdapter.getmList().size(); i > 0; i--) {
            DownloadedDocBean entity = docDownloadedAdapter.getmList().get(i - 1);
            if (entity.isSelect()) {
                Log.e("deleteurl", "====" + entity.getDownloadEntity().getUrl());
                // Each selected task is cancelled in Aria with the true flag, looked up by its
                // URL.
                Aria.download(this).load(entity.getDownloadEntity().getUrl()).cancel(true);
                Aria.download(this).load(entity.getDownloadEntity().getUrl()).cancel(true);
                String docManagerPathInSDcard = FileDownloadUtils.getInstance()
                        .getDocManagerPathInSDcard(entity.getDownloadEntity().getFileName(),
                                entity.getDownloadEntity().getUrl());
                // A row is dropped from the list only when a path is found and no file exists
                // there; if the path is empty or the file remains, the row stays and is unselected
                // below.
                if (!TextUtils.isEmpty(docManagerPathInSDcard)) {
                    boolean exists = new File(docManagerPathInSDcard).exists();
                    if (!exists) {
                        docDownloadedAdapter.getmList().remove(entity);
                        index--;
                    }
                }
            }
        }
        // Runs after the removals so rows left in the list lose their checkmark; index is then
        // zeroed and the header goes back to normal mode.
        for (int i = 0; i < docDownloadedAdapter.getmList().size(); i++) {
            docDownloadedAdapter.getmList().get(i).setSelect(false); //取消选中的状态 防止删除后，某个文件的勾选框依然是 勾选
        }
        index = 0;
        docDownloadedAdapter.notifyDataSetChanged();

        tvCancel.setVisibility(View.GONE);
        tvSelectAll.setVisibility(View.GONE);
        llDelete.setVisibility(View.GONE);
        ivBack.setVisibility(View.VISIBLE);
    }

    /**
     * Resets the selection counters and header only; the beans' select flags and the adapter are
     * left alone because the caller rebuilds mList from new beans right after.
     */
    private void clickCancelButtonRight() {
        tvCancel.setVisibility(View.GONE);
        tvSelectAll.setVisibility(View.GONE);

        index = 0;
        isSelectAll = false;
        llDelete.setVisibility(View.GONE);
        ivBack.setVisibility(View.VISIBLE);
    }

    //"取消" 点击事件 方法
    private void clickCancelButton() {
        tvCancel.setVisibility(View.GONE);
        tvSelectAll.setVisibility(View.GONE);

        if (docDownloadedAdapter == null) {
            return;
        }
        for (int i = 0; i < docDownloadedAdapter.getmList().size(); i++) {
            docDownloadedAdapter.getmList().get(i).setSelect(false);
        }

        index = 0;
        isSelectAll = false;
        docDownloadedAdapter.notifyDataSetChanged();
        llDelete.setVisibility(View.GONE);
        ivBack.setVisibility(View.VISIBLE);
    }

    //"全选" 按钮 点击事件方法
    private void clickSelectAllButton() {
        if (docDownloadedAdapter == null) {
            return;
        }
        // Selects every row only when not already all selected; a second press does not deselect,
        // it just redraws and rewrites the label. With 4 rows, index becomes 4 and the label reads
        // 删除(4). Header visibility is not changed here.
        if (!isSelectAll) {
            for (int i = 0; i < docDownloadedAdapter.getmList().size(); i++) {
                docDownloadedAdapter.getmList().get(i).setSelect(true);
            }
            index = docDownloadedAdapter.getmList().size();
            isSelectAll = true;
        }
        docDownloadedAdapter.notifyDataSetChanged();
        tvDeleteCount.setText("删除(" + index + ")");
    }

    //adapter对应的checkbox 点击事件方法
    @Override
    public void onCheckClickListener(int position, List<DownloadedDocBean> mList) {
        // Toggles one row and keeps index equal to the number of checked rows; isSelectAll becomes
        // true when index reaches the list size. For example, with 3 rows the third check makes
        // index 3 and sets isSelectAll, and unchecking any row sets it back to false.
        DownloadedDocBean doc = mList.get(position);
        if (!doc.isSelect) {
            index++;
            doc.setSelect(true);
            if (index == mList.size()) {
                isSelectAll = true;
            }
        } else {
            doc.setSelect(false);
            index--;
            isSelectAll = false;
        }

        // Delete mode is derived from index: the first checked row shows cancel, select-all and
        // the delete bar, and unchecking the last row hides them.
        if (index > 0) {
            ivBack.setVisibility(View.GONE);
            tvSelectAll.setVisibility(View.VISIBLE);
            tvCancel.setVisibility(View.VISIBLE);
            llDelete.setVisibility(View.VISIBLE);
        } else {
            ivBack.setVisibility(View.VISIBLE);
            tvSelectAll.setVisibility(View.GONE);
            tvCancel.setVisibility(View.GONE);
            llDelete.setVisibility(View.GONE);
        }
        tvDeleteCount.setText("删除(" + index + ")");
        // Only the toggled row is redrawn, not the whole list.
        docDownloadedAdapter.notifyItemChanged(position);
    }

    /**
     * 点击条目，空白处（非checkbox），打开文档
     *
     * @param position 条目索引
     * @param entity   任务实体
     */
    @Override
    public void onItemClickListener(int position, DownloadEntity entity) {
        if (index > 0) { //当勾选中了文件以后，则 点击条目不作任何动作
            return;
        }
        Intent intent = new Intent(context, OpenDocWebViewActivity.class);
        intent.putExtra("isBackShow", true);
        intent.putExtra("navigationBarDefaultBgColor", SkinConfig.getSkinOrLocalColor(context, "navigation_background_color"));
        intent.putExtra("loadWebUrl", "file://" + entity.getDownloadPath());
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering stops Aria from calling the handlers above after the views are gone.
        Aria.download(this).unRegister();
    }
}
