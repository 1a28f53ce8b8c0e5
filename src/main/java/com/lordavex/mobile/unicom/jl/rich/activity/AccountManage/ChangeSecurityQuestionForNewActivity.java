/*
 * Lets the user pick three different security questions from a server-supplied list, give an
 * answer to each, and submit them. onCreate binds the views and requests the question list with
 * request code 100. The response handler adds a placeholder entry, gives all three spinners an
 * adapter over that one list, and then attaches the listeners in setQuestion, which keep each
 * spinner's chosen position in tempPos0..tempPos2. A submit click checks those positions and the
 * answers, then posts the pairs from getJson with request code 101, whose reply opens a success or
 * failure dialog.
 */
package com.lordavex.mobile.unicom.jl.rich.activity.AccountManage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.normal.skin.url.UrlPool;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.unicom.jl.rich.R;
import com.lordavex.mobile.unicom.jl.rich.SkinBaseActivityJL;
import com.lordavex.mobile.unicom.jl.rich.net.UrlPools;
import com.lordavex.mobile.normal.skin.channel.channel_edit.utils.ToastUtil;
import com.lordavex.mobile.unicom.jl.rich.view.CustomTipDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeSecurityQuestionForNewActivity extends SkinBaseActivityJL {

    /**
     * Answer fields in question order; index i pairs with mQuestionSpinner[i] here and with the
     * matching tempPos field in getJson and the checks.
     */
    private EditText[] anwsers = new EditText[3];
    private Spinner[] mQuestionSpinner = new Spinner[3];//三个spinner，方便拿到选择的value值
    /**
     * Questions from the server, each map read by its "ID" and "QUESTION" keys; once loaded, index
     * 0 is the added placeholder, so spinner positions index straight into this list.
     */
    private List<Map<String, String>> questionList = new ArrayList<>();
    private String tempID = "";
    private MySpinnerAdapter questionAdapter0, questionAdapter1, questionAdapter2;
    private List<Map<String, String>> tempQuestionList0  = new ArrayList<>();
    private List<Map<String, String>> tempQuestionList1  = new ArrayList<>();
    private List<Map<String, String>> tempQuestionList2  = new ArrayList<>();
    private Map<String, String> selectedQuestion0,selectedQuestion1,selectedQuestion2;
    /**
     * Selected position of each spinner within questionList; 0 is the placeholder, meaning no
     * question chosen yet, which checkNullQuestion rejects.
     */
    private int tempPos0 = 0, tempPos1 = 0, tempPos2 = 0;
    private RelativeLayout headerRelative;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and, in initView, every view are looked up by resource name at runtime, so
        // these names must exist in the layout.
        setContentView(MResource.getIdByName(context, "layout", "activity_change_security_question_for_new"));
        initView();
        // The request is sent after initView because the response handler sets adapters on the
        // spinners that initView found.
        getDataForQuestion();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the activity comes back to the foreground, so the widget setup
        // and the 18sp subtitle size are reapplied on every return, not just once.
        initWidget();
        subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

    }

    private void initView() {
        anwsers[0] = (EditText) findViewById(MResource.getIdByName(context, "id", "anwser1_edittext"));
        anwsers[1] = (EditText) findViewById(MResource.getIdByName(context, "id", "anwser2_edittext"));
        anwsers[2] = (EditText) findViewById(MResource.getIdByName(context, "id", "anwser3_edittext"));
        mQuestionSpinner[0] = (Spinner) findViewById(MResource.getIdByName(context, "id", "question1_spinner"));
        mQuestionSpinner[1] = (Spinner) findViewById(MResource.getIdByName(context, "id", "question2_spinner"));
        mQuestionSpinner[2] = (Spinner) findViewById(MResource.getIdByName(context, "id", "question3_spinner"));
        for (int i = 0; i < 3; i++) {//解决edittext中输入空格显示空白的问题
            setEditTextInhibitInputSpace(anwsers[i]);
        }

    }

    /**
     * 将edittext中输入的空格去掉
     *
     * @param editText 传入的edittext控件
     */
    public static void setEditTextInhibitInputSpace(EditText editText) {
        // The filter sees each edit as source text; only a source that is exactly one space is
        // replaced by "", while a longer inserted text containing spaces is kept. Returning null
        // keeps the edit as typed.
        InputFilter filter = new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.equals(" ")) {
                    return "";
                }
                return null;
            }
        };
        // setFilters replaces the field's whole filter array, so this becomes the only filter on
        // the field.
        editText.setFilters(new InputFilter[]{filter});
    }


    /**
     * 修改密保时传入Json数据
     *
     * @return json
     */
    private String getJson() {
        // Builds one object per question in order 1 to 3; for example tempPos0 = 3 gives
        // {"questionId": questionList.get(3).get("ID"), "answer": the trimmed first answer}. It is
        // only reached after checkNullQuestion passed, so no placeholder ID is sent.
        try {
            JSONArray array = new JSONArray();
            for (int i = 0; i < 3; i++) {
                JSONObject object = new JSONObject();
                if(i == 0){
                    object.put("questionId", questionList.get(tempPos0).get("ID"));
                    object.put("answer", anwsers[i].getText().toString().trim());
                    array.put(object);
                }else if(i == 1){
                    object.put("questionId", questionList.get(tempPos1).get("ID"));
                    object.put("answer", anwsers[i].getText().toString().trim());
                    array.put(object);
                }else if(i == 2){
                    object.put("questionId", questionList.get(tempPos2).get("ID"));
                    object.put("answer", anwsers[i].getText().toString().trim());
                    array.put(object);
                }

            }
            return array.toString();
        } catch (JSONException e) {
            // A JSONException is rethrown as an unchecked RuntimeException rather than reported to
            // the user.
            throw new RuntimeException(e);
        }
    }


    /**
     * 用户是否选择问题
     * @return 是否选择完整
     */
    private boolean checkNullQuestion(){
        // Checks run in spinner order and stop at the first unset one, so one click shows at most
        // one toast.
        if(tempPos0 == 0){
            ToastUtil.showShort(this,"请选择问题1");
            return false;
        }
        if(tempPos1 == 0){
            ToastUtil.showShort(this,"请选择问题2");
            return false;
        }
        if(tempPos2 == 0){
            ToastUtil.showShort(this,"请选择问题3");
            return false;
        }
        return true;
    }


    /**
     * 用户输入的答案是否为空
     *
     * @return 是否输入完整
     */
    private boolean checkNullInfor() {
        // The flag starts true and turns false at the first empty answer, so true means all three
        // answers are present.
        boolean isnull = true;
        String [] anwserArr = {"请输入问题1的答案","请输入问题2的答案","请输入问题3的答案"};
        // The loop stops at the first empty answer; for example, with answers 1 and 3 empty, only
        // the prompt for question 1 is shown.
        for (int i = 0; i < anwsers.length; i++) {
            if ((anwsers[i].getText() == null) || (anwsers[i].getText().toString().length() == 0)) {
                ToastUtil.showShort(this, anwserArr[i]);
                isnull = false;
                break;
            }
        }
        return isnull;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == MResource.getIdByName(context, "id", "submit_button")) {
            // && short-circuits, so answer prompts appear only once all three questions have been
            // chosen.
            if(checkNullQuestion() && checkNullInfor()){
                changeSecurityQuestion();
            }
        }
    }

    private void getDataForQuestion() {
        Map<String, String> map = new HashMap<>();
        map.put("userName", "");
        // Request code 100 lets onHttpSuccessd tell this reply apart from the submit reply.
        httpPost(UrlPool.HOST + UrlPools.CHANGE_SECURITY_QUESTION_FOR_OLD_QUESTION, 100, map, null, true);
    }

    private void changeSecurityQuestion() {
        Map<String, String> map = new HashMap<>();
        // sessionTokenId comes from the base activity; the answers travel as one JSON string field
        // rather than as separate form fields.
        map.put("ACCESSTOKEN", sessionTokenId);
        map.put("userSecurityAnswers", getJson());
        httpPost(UrlPool.HOST + UrlPools.CHANGE_SECURITY_QUESTION_FOR_NEW_QUESTION, 101, map, null, true);
    }


    @SuppressWarnings("unchecked")
    @Override
    public void onHttpSuccessd(byte[] data, int requestCode, String url) {
        // The base handling runs before this class parses the body.
        super.onHttpSuccessd(data, requestCode, url);
        // The bytes are decoded with the platform default charset.
        String str = new String(data);
        Map<String, Object> jsonMap = null;
        // If parsing fails, jsonMap stays null, the cases below do nothing, and the user is told
        // the request failed.
        try {
            JsonStrUtil jsonUtil = new JsonStrUtil(str);
            jsonMap = (Map<String, Object>) jsonUtil.getResultObject();
        } catch (Exception ignored) {
            if (requestCode == 101) {
                failDialog();
            } else if (requestCode == 100) {
                ToastUtil.showShort(this, "获取密保问题失败");
            }
        }


        // Code 100 is the question list from getDataForQuestion; 101 is the submit reply from
        // changeSecurityQuestion.
        switch (requestCode) {
            case 100:
                if (jsonMap != null) {
                    // CODE is compared with the string "0"; any other value takes the failure
                    // branch.
                    if (jsonMap.get("CODE").equals("0")) {
                        questionList = (List<Map<String, String>>) jsonMap.get("DATA");

                        // With DATA empty or missing, no adapter is set, so no question can be
                        // picked and checkNullQuestion keeps blocking submit.
                        if (questionList != null && questionList.size() > 0) {
                            Map<String, String> temp = new HashMap<>();
                            // The placeholder takes index 0, so server questions occupy positions
                            // 1..n and position 0 means nothing chosen.
                            temp.put("ID", "-1");
                            temp.put("QUESTION", "请设置密保问题");
                            questionList.add(0, temp);

                            tempQuestionList0.clear();
                            tempQuestionList1.clear();
                            tempQuestionList2.clear();

                            // After these assignments, all three temp lists and all three adapters
                            // refer to the same list object as questionList, so a spinner position
                            // is also an index into questionList.
                            tempQuestionList0 =  questionList;
                            tempQuestionList1 =  questionList;
                            tempQuestionList2 =  questionList;
                            questionAdapter0 = new MySpinnerAdapter(context, tempQuestionList0);
                            questionAdapter1 = new MySpinnerAdapter(context, tempQuestionList1);
                            questionAdapter2 = new MySpinnerAdapter(context, tempQuestionList2);
                            mQuestionSpinner[0].setAdapter(questionAdapter0);
                            mQuestionSpinner[1].setAdapter(questionAdapter1);
                            mQuestionSpinner[2].setAdapter(questionAdapter2);
                            // Listeners are attached only after the adapters are set, and only on
                            // this successful path.
                            setQuestion();
                        }

                    } else {
                        String mesg = (String) jsonMap.get("MESSAGE");
                        // With no message, the failure is silent.
                        if (TextUtils.isEmpty(mesg)) {
                            return;
                        } else {
                            toast(this, mesg);
                        }
                    }
                }
                break;


            case 101:
                if (jsonMap != null) {
                    if (jsonMap.get("CODE").equals("0")) {
                        succeseDialog();
                    } else {
                        String mesg = (String) jsonMap.get("MESSAGE");
                        // The server message is read, but the failure dialog shows its own fixed
                        // text.
                        failDialog();
                    }
                }
                break;
        }
    }

    /**
     * 选择问题
     */
    private void setQuestion() {
        mQuestionSpinner[0].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner also fires this once for the initial position 0. Picking the placeholder
                // clears the earlier choice.
                if(position == 0) tempPos0 = 0;
                if(position != 0){
                    // A position held by either other spinner is refused and this spinner is moved
                    // back to its last accepted position. For example, if spinner 2 holds 4 and
                    // this one had 2, picking 4 shows the toast and returns to 2. That fires this
                    // listener again with 2, which passes.
                    if(position == tempPos1 || position == tempPos2){
                        ToastUtil.showShort(context,"请选择不同的问题！");
                        mQuestionSpinner[0].setSelection(tempPos0);
                        return;
                    }else{
                        tempPos0 = position;
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mQuestionSpinner[1].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position == 0) tempPos1 = 0;
                if(position != 0){
                    // Same rule as the first spinner, checked against spinners 1 and 3.
                    if(position == tempPos0 || position == tempPos2){
                        ToastUtil.showShort(context,"请选择不同的问题！");
                        mQuestionSpinner[1].setSelection(tempPos1);
                        return;
                    }else{
                        tempPos1 = position;
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mQuestionSpinner[2].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position == 0) tempPos2 = 0;
                if(position != 0){
                    // Same rule again, checked against spinners 1 and 2.
                    if(position == tempPos1 || position == tempPos0){
                        ToastUtil.showShort(context,"请选择不同的问题！");
                        mQuestionSpinner[2].setSelection(tempPos2);
                        return;
                    }else{
                        tempPos2 = position;
                    }
                }

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    private void test() {
        mQuestionSpinner[0].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                tempQuestionList0.clear();
                tempQuestionList1.clear();
                tempQuestionList2.clear();
                tempQuestionList0 = questionList;
                tempQuestionList1 = questionList;
                tempQuestionList2 = questionList;
                if(selectedQuestion1 != null){
                    tempQuestionList0.remove(selectedQuestion1);
                }
                if(selectedQuestion2 != null){
                    tempQuestionList0.remove(selectedQuestion2);
                }

                if(position != 0){
                    selectedQuestion0 = tempQuestionList0.get(position);
                    tempQuestionList1.remove(selectedQuestion0);
                    if(selectedQuestion2 != null){
                        tempQuestionList1.remove(selectedQuestion2);
                    }


                    ((BaseAdapter)mQuestionSpinner[1].getAdapter()).notifyDataSetChanged();

                    tempQuestionList2.remove(selectedQuestion0);
                    if(selectedQuestion1 != null){
                        tempQuestionList2.remove(selectedQuestion1);
                    }

                    ((BaseAdapter)mQuestionSpinner[2].getAdapter()).notifyDataSetChanged();

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mQuestionSpinner[1].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                tempQuestionList0.clear();
                tempQuestionList1.clear();
                tempQuestionList2.clear();
                tempQuestionList0 = questionList;
                tempQuestionList1 = questionList;
                tempQuestionList2 = questionList;
                if(selectedQuestion0 != null){
                    tempQuestionList1.remove(selectedQuestion0);
                }
                if(selectedQuestion2 != null){
                    tempQuestionList1.remove(selectedQuestion2);
                }
                if(position != 0){
                    selectedQuestion1 = tempQuestionList1.get(position);
                    tempQuestionList0.remove(selectedQuestion1);
                    if(selectedQuestion2 != null){
                        tempQuestionList0.remove(selectedQuestion2);
                    }


                    ((BaseAdapter)mQuestionSpinner[0].getAdapter()).notifyDataSetChanged();

                    if(selectedQuestion0 != null){
                        tempQuestionList2.remove(selectedQuestion0);
                    }

                    tempQuestionList2.remove(selectedQuestion1);

                    ((BaseAdapter)mQuestionSpinner[2].getAdapter()).notifyDataSetChanged();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mQuestionSpinner[2].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                tempQuestionList0.clear();
                tempQuestionList1.clear();
                tempQuestionList2.clear();
                tempQuestionList0 = questionList;
                tempQuestionList1 = questionList;
                tempQuestionList2 = questionList;
                if(selectedQuestion0 != null){
                    tempQuestionList2.remove(selectedQuestion0);
                }
                if(selectedQuestion1 != null){
                    tempQuestionList2.remove(selectedQuestion1);
                }
                if(position != 0){
                    selectedQuestion2 = tempQuestionList2.get(position);
                    if(selectedQuestion1 != null){
                        tempQuestionList0.remove(selectedQuestion1);
                    }
                    tempQuestionList0.remove(selectedQuestion2);


                    ((BaseAdapter)mQuestionSpinner[0].getAdapter()).notifyDataSetChanged();

                    if(selectedQuestion0 != null){
                        tempQuestionList1.remove(selectedQuestion0);
                    }

                    tempQuestionList1.remove(selectedQuestion2);

                    ((BaseAdapter)mQuestionSpinner[1].getAdapter()).notifyDataSetChanged();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    /**
     * Scans questionList for the first entry equal in content to questionMap, since Map.equals
     * compares entries. It returns that index, or 0, the placeholder position, when nothing
     * matches.
     */
    private int compareMap(Map<String, String> questionMap) {
        for (int i = 0; i < questionList.size(); i++) {
            if (questionMap.equals(questionList.get(i))) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 成功dialog
     */
    private void succeseDialog() {
        // The dialog is configured by chained setters for text, button, image and click handling
        // before show.
        final CustomTipDialog dialog = new CustomTipDialog(context);
        dialog.setContent("修改成功")
                .setStrBtn("确定")
                .setImageResId(R.drawable.edit_success)
                .setOnClickBottomListener(new CustomTipDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        dialog.dismiss();
                        // The intent carries no extras, so the caller only receives result code
                        // 10.
                        Intent intent = new Intent();
                        //设置返回数据
                        ChangeSecurityQuestionForNewActivity.this.setResult(10, intent);
                        //关闭Activity
                        finish();
                    }

                    @Override
                    public void onNegtiveClick() {
                    }
                })
                .show();
    }

    /**
     * 失败dialog
     */
    private void failDialog() {
        // Shows a fixed failure text and only dismisses itself; the activity stays open, so the
        // user can change choices and submit again.
        final CustomTipDialog dialog = new CustomTipDialog(context);
        dialog.setContent("修改失败")
                .setStrBtn("确定")
                .setImageResId(R.drawable.edit_fail)
                .setOnClickBottomListener(new CustomTipDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegtiveClick() {
                    }
                })
                .show();
    }


    /**
     * Adapter used by all three spinners; it only reads the list it is given, so changes to that
     * list appear after notifyDataSetChanged.
     */
    public class MySpinnerAdapter extends BaseAdapter {
        /**
         * Shadows the activity's questionList; inside this adapter, the name refers to the list
         * passed to the constructor.
         */
        private List<Map<String, String>> questionList = new ArrayList<>();
        private Context context;

        public MySpinnerAdapter(Context context, List<Map<String, String>> list) {
            this.context = context;
            this.questionList = list;
        }

        @Override
        public int getCount() {
            // A null or empty list counts as zero items instead of throwing.
            return (questionList != null && questionList.size() > 0) ? questionList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return questionList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id is the position, matching the position-based tempPos bookkeeping.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored. BaseAdapter's
            // default getDropDownView calls getView, so the dropdown rows use this layout too.
            View view = LayoutInflater.from(context).inflate(R.layout.layout_spinner_item, null);
            if (view != null) {
                TextView textview = (TextView) view.findViewById(R.id.spinner_textview);
                // Shows the trimmed QUESTION text; at position 0 this is the placeholder prompt.
                textview.setText(questionList.get(position).get("QUESTION").trim());
            }

            return view;
        }
    }




}
