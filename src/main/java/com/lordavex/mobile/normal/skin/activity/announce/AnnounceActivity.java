/*
 * Shows the server's announcement list as swipeable pages, with a horizontal strip of date buttons
 * below them and a day, month and weekday header above them. Swiping a page or tapping a button
 * moves the other widget and refreshes the header; all three read the shared currentPosition. The
 * intent may name one notice, either directly or inside an extraData JSON string. When the list
 * arrives, that notice's index becomes currentPosition, and the pager and strip jump to it.
 * Tapping a page opens AnnounceDetail with that notice's map, and coming back from it reloads the
 * list.
 */
package com.lordavex.mobile.normal.skin.activity.announce;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordavex.mobile.normal.skin.R;
import com.lordavex.mobile.normal.skin.SkinBaseActivity;
import com.lordavex.mobile.normal.skin.application.App;
import com.lordavex.mobile.normal.skin.url.UrlPool;
import com.lordavex.mobile.normal.skin.util.DateUtils;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.normal.skin.util.SkinResKey;
import com.lordavex.mobile.normal.skin.util.apptool.ActivityUtils;
import com.lordavex.mobile.normal.skin.view.PTRadiuGroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 公告
 */
@SuppressLint("UseSparseArrays")
public class AnnounceActivity extends SkinBaseActivity {

    private ViewPager viewPager; // 文件内容页
    private PTRadiuGroup radiuGroup;

    // 时间
    private TextView dayTextView;
    private TextView monthTextView;
    private TextView weekTextView;

    /**
     * Cache of built pager pages, keyed by page index. It is emptied each time the adapters are
     * rebuilt.
     */
    private Map<Integer, View> viewMap;

    /**
     * Padding of an unselected strip button. A selected button gets the same padding except a top
     * padding of 0.
     */
    private int itemPaddingleft = 10;
    private int itemPaddingTop;
    private int itemPaddingRight = 10;
    private int itemPaddingBottom = 0;

    /**
     * Each element is a map holding the notice's string fields, such as NOTICEID, NOTICETITLE and
     * LASTUPDATETIME (a yyyyMMdd string). It stays null until the first successful response.
     */
    protected List<Object> noticeData; // 公告分类列表数据
    private Object respondData;

    protected int screenWidth;
    protected int screenHeight;

    /**
     * Request code used to start AnnounceDetail. onActivityResult matches it to reload the list.
     */
    protected int reuqestCode = 2000;

    /**
     * Index of the shown notice. It is written by the pager listener, the strip listener and the
     * NOTICEID search, and read when the adapters are rebuilt.
     */
    private int currentPosition = 0;
    private String noticeId;// 详情id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announce);

        // Runs before the views exist, because it only fills noticeId and sessionTokenId.
        getIntentData();// 取出跳转的参数

        // 获取当前屏幕宽高
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        viewMap = new HashMap<Integer, View>();
        // 获取控件的属性
        itemPaddingTop = (int) getResources().getDimension(R.dimen.announceBtnpadTop);

        initWidget();
    }

    /**
     * Takes the notice id and token from the current intent. A NoticeId found inside extraData
     * replaces the plain NoticeId extra. ACCESSTOKEN replaces sessionTokenId only when it is
     * non-empty. If extraData is not valid JSON, the stack trace is printed and the plain extra is
     * kept.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (null != intent) {
            Bundle bundle = intent.getExtras();
            // 获取传递过来的noticeId
            if (bundle != null) {
                noticeId = bundle.getString("NoticeId");
                if (!TextUtils.isEmpty(bundle.getString("ACCESSTOKEN"))) {
                    sessionTokenId = bundle.getString("ACCESSTOKEN");
                }
            }

            // extraData中的noticeId
            if (intent.hasExtra("extraData")) {
                String extraData = getIntent().getStringExtra("extraData");
                JsonStrUtil jsonStrUtil = null;
                try {
                    jsonStrUtil = new JsonStrUtil(extraData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jsonStrUtil != null) {
                    Map<String, String> dataMap = (Map<String, String>) jsonStrUtil.getResultObject();
                    if (dataMap != null) {
                        noticeId = dataMap.get("NoticeId");
                    }
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first, because getIntentData reads getIntent(). The list is then
        // fetched again so the new id can be searched for. If the id is not found, currentPosition
        // keeps its old value.
        setIntent(intent);
        getIntentData();
        getAnnounceList();
    }

    @Override
    protected void initWidget() {

        initPagerView();
        initRadiuGroup();

        super.initWidget();
    }

    @Override
    public void updateTheme() {
        super.updateTheme();
        SkinConfig.setTextColor(dayTextView, "announce_title_date_color");
        SkinConfig.setTextColor(monthTextView, "announce_title_date_color");
        SkinConfig.setTextColor(weekTextView, "announce_title_date_color");
        // A list request is sent each time the theme is applied.
        getAnnounceList();

    }

    private void initPagerView() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Keeps the strip selection and the header in step with swipes.
                currentPosition = position;
                radiuGroup.selectItem(position);
                updateTimeView();

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    private void initRadiuGroup() {
        findViewById(R.id.timeView).setVisibility(View.VISIBLE);

        dayTextView = (TextView) findViewById(R.id.dayTextView);
        monthTextView = (TextView) findViewById(R.id.monthTextView);
        weekTextView = (TextView) findViewById(R.id.weekTextView);
        radiuGroup = (PTRadiuGroup) findViewById(R.id.PTRadiuGroup);
        radiuGroup.setOritention(LinearLayout.HORIZONTAL);
        radiuGroup.setPTRadiuGroupItemClickListener(new PTRadiuGroup.PTRadiuGroupItemClickListener() {

            @Override
            public void onclick(View oldSelectview, View selectview, int position) {
                // The old button's top padding is restored before the new one's is cleared, so
                // only one button shows the selected padding.
                currentPosition = position;
                if (null != oldSelectview) // 还原上次关联的button view状态
                    oldSelectview.setPadding(itemPaddingleft, itemPaddingTop, itemPaddingRight, itemPaddingBottom);

                // 设置当前关联的button view大小
                selectview.setPadding(itemPaddingleft, 0, itemPaddingRight, itemPaddingBottom);

                // The pager is moved only when it shows another page. Tapping the current button
                // just restyles it.
                if (viewPager.getCurrentItem() != position) {
                    viewPager.setCurrentItem(position);
                    updateTimeView();
                }
            }

        });
    }

    /**
     * Fills the header from the notice on the pager's current page, or from today when the list is
     * empty or null. For a yyyyMMdd string, characters 6–7 give the day and 4–5 give the month,
     * with any leading zero kept. If that notice has no LASTUPDATETIME, the header is left as it
     * was.
     */
    public void updateTimeView() {

        if (null != noticeData && noticeData.size() > 0) {
            Map<String, String> ksObject = (Map<String, String>) noticeData.get(viewPager.getCurrentItem());
            if (ksObject == null || TextUtils.isEmpty(ksObject.get("LASTUPDATETIME")))
                return;

            dayTextView.setText(ksObject.get("LASTUPDATETIME").subSequence(6, 8) + "日");
            monthTextView.setText(ksObject.get("LASTUPDATETIME").subSequence(4, 6) + "月");
            weekTextView.setText(DateUtils.getWeekDate(ksObject.get("LASTUPDATETIME"), "yyyyMMdd"));
        } else {
            String dateString = DateUtils.getCurrentDay("yyyyMMdd");
            dayTextView.setText(dateString.subSequence(6, 8) + "日");
            monthTextView.setText(dateString.subSequence(4, 6) + "月");
            weekTextView.setText(DateUtils.getWeekDate(dateString, "yyyyMMdd"));
        }

    }

    // 加载适配器
    private void loadViewAdapter() {
        // Pages are built once per position for each list and cached in viewMap. destroyItem only detaches the
        // view, so scrolling back reuses it. Cached views are keyed by position, not by notice.
        viewMap.clear();
        // A new pager adapter is set on every response, so pages are rebuilt from the current
        // noticeData.
        viewPager.setAdapter(new PagerAdapter() {

            @Override
            public void destroyItem(ViewGroup container, int position, Object arg2) {
                container.removeView(viewMap.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {

                if (viewMap.get(position) == null) {
                    @SuppressLint("InflateParams") View view = LayoutInflater.from(AnnounceActivity.this)
                            .inflate(R.layout.pager_item, null);

                    LinearLayout parentView = (LinearLayout) view.findViewById(R.id.linearlayout);
                    final TextView title_label = (TextView) view.findViewById(R.id.title_label);
                    ImageView bodyImageView = (ImageView) view.findViewById(R.id.body_image);
                    TextView body_textViewView = (TextView) view.findViewById(R.id.body_textView);
                    TextView name_labelView = (TextView) view.findViewById(R.id.name_label);

                    // 传入的文件数据
                    final Map<String, String> map = (Map<String, String>) noticeData.get(position);

                    // String concatenation makes a missing key show as the text "null".
                    setLogoImage(bodyImageView, map.get("NOTICEIMGURL") + "");
                    title_label.setText(map.get("NOTICETITLE") + "");
                    body_textViewView.setText(map.get("NOTICECONTENT") + "");
                    name_labelView.setText(map.get("PUBLISHER") + "");

                    SkinConfig.setTextColor(title_label, "announce_title_color");
                    SkinConfig.setTextColor(body_textViewView, SkinResKey.NormalResKey.default_body_text_color);
                    SkinConfig.setTextColor(name_labelView, SkinResKey.NormalResKey.default_body_text_color);

                    parentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(AnnounceActivity.this, AnnounceDetail.class);
                            // The detail screen reads this map back from the "data" extra.
                            intent.putExtra("data", (Serializable) map);
                            startActivityForResult(intent, reuqestCode);
                        }
                    });

                    viewMap.put(position, view);
                }
                container.addView(viewMap.get(position));
                return viewMap.get(position);
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                // Returns 0 while no list has loaded, so the pager stays empty.
                return noticeData == null ? 0 : noticeData.size();
            }
        });

        radiuGroup.setAdapter(new PTRadiuGroup.PTRadiuGroupAdapter() {

            @Override
            public int getCount() {
                return noticeData == null ? 0 : noticeData.size();
            }

            @Override
            public View getItemView(int position, View convertView, ViewGroup parent) {
                LinearLayout parent_view = new LinearLayout(AnnounceActivity.this);
                parent_view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                parent_view.setPadding(itemPaddingleft, itemPaddingTop, itemPaddingRight, itemPaddingBottom);
                // 传入的文件数据

                TextView dayTextViewChild = new TextView(AnnounceActivity.this);
                dayTextViewChild.setWidth(100);

                // Built again for every position each time the strip asks for items. Nothing is
                // reused from convertView.
                Map<String, String> map = (Map<String, String>) noticeData.get(position);
                // "" + null yields "null", so typeString is never null.
                String dayString = map.get("LASTUPDATETIME");
                String typeString = "" + map.get("ANNOUNCEMENTSTATE");

                if (!TextUtils.isEmpty(dayString)) {
                    // The month and day are parsed to int, so a leading zero is dropped: a month
                    // field of 03 shows as 3.
                    int month = Integer.parseInt(dayString.substring(4, 6));
                    int day = Integer.parseInt(dayString.substring(6, 8));
                    // An ANNOUNCEMENTSTATE of "0" puts a red dot above the date; any other value,
                    // including "null", shows the date alone.
                    if (!TextUtils.isEmpty(typeString) && typeString.equals("0")) {
                        dayTextViewChild.setText(Html.fromHtml("<font color='red'>●<br></font>" + month + "月\n" + day + "日"));
                    } else {
                        dayTextViewChild.setText(month + "月\n" + day + "日");
                    }
                }
                dayTextViewChild.setGravity(Gravity.CENTER);
                dayTextViewChild.setBackgroundResource(R.drawable.announce_btn_shape);
                // Colours repeat every seven buttons; position 9 takes entry 9 % 7 = 2.
                dayTextViewChild.setBackgroundColor(getColorList().get(position % getColorList().size()));
                dayTextViewChild.setLayoutParams(new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.announceBtnWidth), ViewGroup.LayoutParams.MATCH_PARENT));
                parent_view.addView(dayTextViewChild);

                return parent_view;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }
        });

        if (viewPager.getChildCount() > currentPosition)
            viewPager.setCurrentItem(currentPosition);

        // Selects the strip button only if currentPosition is inside the new list. A shorter list
        // keeps the previous selection.
        if (radiuGroup.getAdapter().getCount() > 0 && radiuGroup.getAdapter().getCount() > currentPosition) {
            radiuGroup.selectItem(currentPosition);

            // Posted so the scroll runs after the new items are laid out. It centres the selected
            // button: each is announceBtnWidth plus its side paddings. Example: 100 px buttons at
            // position 5 on a 1080 px screen give 100*5 + 50 - 540 = 10.
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    // Scrolls only when the screen was opened for a specific notice and that
                    // notice is not the first one.
                    if (!TextUtils.isEmpty(noticeId) && currentPosition > 0) {

                        int btnWidth = (int) getResources().getDimension(R.dimen.announceBtnWidth) + itemPaddingleft + itemPaddingRight;
                        logger.e("smoothScrollTo = " + (btnWidth * currentPosition + (btnWidth / 2) - (screenWidth / 2)));

                        radiuGroup.smoothScrollTo(btnWidth * currentPosition + (btnWidth / 2) - (screenWidth / 2), 0);
                        // Resets the group's inner scrollView to its origin after the horizontal
                        // scroll.
                        radiuGroup.scrollView.smoothScrollTo(0, 0);
                        radiuGroup.invalidate();
                    }
                }
            });
        }
    }

    /**
     * Handles the back button and the two retry buttons of the failure views; a retry sends the
     * list request again.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_back) {
            onBackPressed();
        } else if (v.getId() == R.id.faild_data_view_button || v.getId() == R.id.faild_net_view_button) {
            getAnnounceList();
        }
    }

    // 获取资讯信息
    private void getAnnounceList() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("ACCESSTOKEN", sessionTokenId);
        // Request code 20480 is the value onHttpSuccessd checks to recognise this response.
        httpPost(UrlPool.HOST + UrlPool.NOTIFI_LIST_URL, 20480, params, null, true);
    }

    @Override
    public void onHttpResponseFailed(int responseCode, int requestCode, String url) {
        super.onHttpResponseFailed(responseCode, requestCode, url);
        // HTTP failures and errors only show the network-failure view. The pages stay as they
        // were.
        getFaildNetView().setVisibility(View.VISIBLE);
    }

    @Override
    public void onHttpError(Exception e, int reqType, String url) {
        super.onHttpError(e, reqType, url);
        getFaildNetView().setVisibility(View.VISIBLE);
    }

    @Override
    public void onHttpSuccessd(byte[] data, int reqType, String url) {
        super.onHttpSuccessd(data, reqType, url);
        String jsonString = new String(data);
        try {
            // A body that is not valid JSON leaves respondData null, and the branch below then
            // treats it as a data failure.
            respondData = new JsonStrUtil(jsonString).getResultObject();
        } catch (JSONException e) {
            respondData = null;
            e.printStackTrace();
        }

        if (reqType == 20480) {
            // Only a CODE of "0" replaces noticeData. Otherwise noticeData keeps its last
            // contents, and the adapters below are rebuilt from that earlier list.
            if (respondData != null && JsonStrUtil.getItemObject(respondData, "CODE").equals("0")) {
                noticeData = (List<Object>) JsonStrUtil.getItemObject(respondData, "DATA");
                getFaildDataView().setVisibility(View.GONE);
                getFaildNetView().setVisibility(View.GONE);
                // 通过Id跳转到指定公告，要先获取公告列表的数据，在作出跳转处理
                if (null != noticeData && !TextUtils.isEmpty(noticeId)) {
                    // Linear search by NOTICEID; the first match wins. Without a match,
                    // currentPosition keeps its earlier value.
                    for (int i = 0; i < noticeData.size(); i++) {
                        Map<String, String> ksObject = (Map<String, String>) noticeData.get(i);
                        if (ksObject.get("NOTICEID").equals(noticeId)) {
                            currentPosition = i;
                            break;
                        }
                    }
                }

                logger.e(viewPager.getCurrentItem() + ">>>> currentPosition " + currentPosition);
            } else {
                respondData = null;
                getFaildDataView().setVisibility(View.VISIBLE);
            }
            // Runs on both success and failure, so the pager, the strip and the header are always
            // refreshed after a list response.
            loadViewAdapter();
            updateTimeView();

        }

    }

    /**
     * Returns a new seven-entry list of ARGB colour ints on every call. The strip adapter calls it
     * twice per button.
     */
    private List<Integer> getColorList() {
        List<Integer> colrsList = new ArrayList<Integer>();
        colrsList.add(-8464);
        colrsList.add(-4448);
        colrsList.add(-4991234);
        colrsList.add(-12689);
        colrsList.add(-3739759);
        colrsList.add(-84812);
        colrsList.add(-15287);
        return colrsList;
    }

    @Override
    public void onBackPressed() {
        // When App.listActivitys holds fewer than two entries, the main page is opened before this
        // screen finishes. Otherwise the caller gets RESULT_OK together with this screen's intent.
        if (App.listActivitys.size() < 2) {
            ActivityUtils.gotoMainPageActivity(context);
        } else {
            setResult(Activity.RESULT_OK, getIntent());
        }
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from AnnounceDetail reloads the list, whatever the result code.
        if (requestCode == reuqestCode) {
            getAnnounceList();
        }
    }

}
