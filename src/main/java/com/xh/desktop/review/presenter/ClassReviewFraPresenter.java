/*
 * Fetches one page of a class review ranking from the server and turns it into a column table: a
 * list of ClassReviewRankBean entries, each holding a column title as key and one text cell per
 * row as value. requestReviewRankV2 builds a fixed set of columns from typed bean fields, while
 * requestReviewRankV3 builds the order and name columns and then one column per field listed in
 * the response. Both update the caller's list in place: page 0 clears and refills it, and a later
 * page appends each new column's cells to the existing column with the same title. The DataBean of
 * the first page is kept in mData, and the view learns of results or failures through its
 * callbacks.
 */
package com.xh.desktop.review.presenter;

import android.text.TextUtils;

import com.xh.authority.AppPermissionManager;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.GsonUtil;
import com.xh.desktop.review.ClassReviewFraConstant;
import com.xh.desktop.review.bean.ClassReviewBean;
import com.xh.desktop.review.bean.ClassReviewBean.DataBean;
import com.xh.desktop.review.bean.ClassReviewBean.DataBean.FieldsBean;
import com.xh.desktop.review.bean.ClassReviewRankBean;
import com.xh.networkclient.HttpRequest;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassReviewFraPresenter extends XhBasePresenter<ClassReviewFraConstant.ClassReviewFraView> implements ClassReviewFraConstant.ClassReviewFraPresenter {
    private static final String TAG = "ClassReviewFraPresenter";
    /**
     * The view passed to the constructor. Every callback checks it for null before use, so with a
     * null view results and failures go unreported while the caller's list is still updated.
     */
    private  ClassReviewFraConstant.ClassReviewFraView mView;

    public ClassReviewFraPresenter(ClassReviewFraConstant.ClassReviewFraView mView) {
       this.mView=mView;
    }
    /**
     * DataBean of the latest page-0 response with code 200; requestReviewRankV3 takes its column
     * fields from here for every page, not from the page just received.
     */
    private DataBean mData;
    @Override
    public void requestReviewRankV2(List<ClassReviewRankBean> classReviewRankBean,int type, int classId,int page) {
        // Only the user id goes through the format call, with Locale.ROOT keeping its digits
        // plain; the rest is concatenated. Example: user 7, classroom r1, page 2, type 1, class 5
        // gives
        // /api/v2/teachers/7/classrooms/r1/interactive_sort?page=2&size=20&tagType=1&classId=5.
        String url = String.format(Locale.ROOT, "/api/v2/teachers/%d/classrooms/%s/interactive_sort",  ClassRoomConfig.getInstance().getUserId(), ClassRoomConfig.getInstance().getClassRoomId())+"?page="+page+"&size=20&tagType="+type+"&classId="+classId;
        HLog.d(TAG,"课温V2 url="+url);
        // The callbacks work on the list, page and type captured here, so the caller must pass the
        // same list object for every page of one table for the merge by title to find earlier
        // columns.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<ClassReviewBean>() {
            @Override
            public void successCallBack(ClassReviewBean data) {
                HLog.d(TAG, "课温 data = "+ GsonUtil.toJsonStr(data));
                if (data != null) {
                    // Only code 200 builds columns; any other code is handled as a failure below
                    // and leaves the caller's list as it was.
                    if(data.getCode()==200){
                        // The local mData shadows the field, which is why the field is written
                        // through ClassReviewFraPresenter.this; it is stored only for page 0, so a
                        // later page never replaces it.
                        final DataBean mData= data.getData();
                        if(page==0){
                            ClassReviewFraPresenter.this.mData=mData;
                        }
                        List<ClassReviewRankBean> classRankList=new ArrayList<>();
                        if(mData!=null){
                            // Clearing has to come before repackaging because the order column
                            // numbers rows after the cells already in the caller's first column,
                            // so clearing first makes numbering start at 1. When the page has no
                            // data nothing is cleared and the old rows stay.
                            if(page==0){ //第一页的时候先清空数据
                                classReviewRankBean.clear();
                            }
                            // Row numbers are computed here from the caller's list before this
                            // page is merged into it; merging first would make them skip a page.
                            repackageDataV2(classReviewRankBean,mData, type,classRankList);
                        }
                        // On page 0 the new columns become the whole table; on later pages their
                        // cells are appended by title, and a page with null data appends nothing.
                        if(page==0){
                            classReviewRankBean.addAll(classRankList);
                        }else{
                            addReviewRankData(classRankList, classReviewRankBean);
                        }
                        if (mView != null) {
                            // The view gets only this page's columns and the raw page data; the
                            // merged table is the caller's list, already updated above.
                            mView.reviewRankResult(data.getData(), type, classRankList, page);
                        }
                    }else{
                        if (mView != null) {
                            mView.showToast(data.getMsg());
                            mView.reviewRankFail(page);
                        }
                    }
                } else {
                    // A null body reports the failure without a toast.
                    if (mView != null) {
                        mView.reviewRankFail(page);
                    }
                }
            }

            // Request-level failures show errorMsg and report the page, leaving the caller's list
            // as it was.
            @Override
            public void failedCallBack(int errorCode, String errorMsg) {
                HLog.d(TAG, "课温 失败,code=" + errorCode + ",msg=" + errorMsg);
                if (mView != null) {
                    mView.showToast(errorMsg);
                    mView.reviewRankFail(page);
                }
            }
        });
    }

    /**
     * 请求课温v3
     */
    @Override
    public void requestReviewRankV3(List<ClassReviewRankBean> classReviewRankBean, int type, int classId, int page) {
        // Same flow and paging as the v2 request on the v3 path; only the way columns are built
        // differs. Example: page 0 with type 0 gives
        // /api/v3/teachers/7/classrooms/r1/interactive_sort?page=0&size=20&tagType=0&classId=5 for
        // user 7 and classroom r1.
        String url = String.format(Locale.ROOT, "/api/v3/teachers/%d/classrooms/%s/interactive_sort",  ClassRoomConfig.getInstance().getUserId(), ClassRoomConfig.getInstance().getClassRoomId())+"?page="+page+"&size=20&tagType="+type+"&classId="+classId;
        HLog.d(TAG,"课温V3 url="+url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<ClassReviewBean>() {
            @Override
            public void successCallBack(ClassReviewBean data) {
                HLog.d(TAG, "课温 data = "+ GsonUtil.toJsonStr(data));
                if (data != null) {
                    if(data.getCode()==200){
                        final DataBean mData= data.getData();
                        if(page==0){
                            ClassReviewFraPresenter.this.mData=mData;
                        }
                        List<ClassReviewRankBean> classRankList=new ArrayList<>();
                        if(mData!=null){
                            if(page==0){ //第一页的时候先清空数据
                                classReviewRankBean.clear();
                            }
                            // Adds just the order and name columns; every other column comes from
                            // the fields loop below.
                            repackageNameAndScore(classReviewRankBean,mData, type,classRankList);//排序-姓名

                            //按字段添加各列数据
                            List<FieldsBean> fields = ClassReviewFraPresenter.this.mData != null ? ClassReviewFraPresenter.this.mData.getFields() : null;
                            // The current page's data is turned into JSON text once, and
                            // repackageData parses that text again for each field, so a page with
                            // five fields is parsed five times.
                            String data1 = GsonUtil.toJsonStr(mData);
                            // fields come from the stored page-0 data, so later pages fill the
                            // columns the first page defined; before any page-0 response with code
                            // 200 it is null and only order and name are built.
                            for (int i = 0; fields != null && i < fields.size(); i++) {
                                FieldsBean fieldsBean = fields.get(i);
                                String dataName = fieldsBean.getDataName();
                                String title = fieldsBean.getTitle();
                                ClassReviewRankBean classReviewRankBean1 = new ClassReviewRankBean();
                                // The title becomes the column key that the table shows and that
                                // addReviewRankData matches on, while dataName is the key looked
                                // up in each row object.
                                classReviewRankBean1.setKey(title);
                                // Cells are read from the same row array, in the same order, as
                                // the name column, so cell k of every column belongs to the same
                                // student.
                                List<String> repackageData = repackageData(data1, dataName, type);
                                classReviewRankBean1.setValue(repackageData);
                                classRankList.add(classReviewRankBean1);
                            }
                        }
                        // Same merge as the v2 request: page 0 replaces the table, later pages
                        // extend each column by title.
                        if(page==0){
                            classReviewRankBean.addAll(classRankList);
                        }else{
                            addReviewRankData(classRankList, classReviewRankBean);
                        }
                        if (mView != null) {
                            mView.reviewRankResult(data.getData(), type, classRankList, page);
                        }
                    }else{
                        if (mView != null) {
                            mView.showToast(data.getMsg());
                            mView.reviewRankFail(page);
                        }
                    }
                } else {
                    if (mView != null) {
                        mView.reviewRankFail(page);
                    }
                }
            }

            @Override
            public void failedCallBack(int errorCode, String errorMsg) {
                HLog.d(TAG, "课温 失败,code=" + errorCode + ",msg=" + errorMsg);
                if (mView != null) {
                    mView.showToast(errorMsg);
                    mView.reviewRankFail(page);
                }
            }
        });
    }

    /**
     * For each column already in dest, finds the first column in source with the same title and
     * appends its cells. Source columns whose title is not in dest are dropped, and dest columns
     * with no match keep their length. Example: dest 排序 holding 1 to 20 and source 排序 holding 21
     * to 40 leaves dest 排序 with 40 cells. If two dest columns share a title, both receive the
     * cells of the first matching source column.
     */
    private void addReviewRankData(List<ClassReviewRankBean> source, List<ClassReviewRankBean> dest) {
        for (int i = 0; i < dest.size(); i++) {
            ClassReviewRankBean classReviewRankBean = dest.get(i);
            String key = classReviewRankBean.getKey();
            List<String> valueList = classReviewRankBean.getValue();
            for (int j = 0; j < source.size(); j++) {
                // equals is called on the dest title, so every dest column must have a non-null
                // key; a null key in source simply never matches.
                if (key.equals(source.get(j).getKey())) {
                    valueList.addAll(source.get(j).getValue());
                    break;
                }
            }
        }
    }

    //学生名称/排序
    public List<ClassReviewRankBean> repackageNameAndScore(List<ClassReviewRankBean> dest, ClassReviewBean.DataBean dataBean, int type, List<ClassReviewRankBean> source) {
        // Builds the 排序 and 姓名 columns for one page and appends them, order first, to source,
        // which is also the returned list; dest is only read to learn how many rows earlier pages
        // produced.
        List<ClassReviewBean.DataBean.ClassroomTemperatureDetailDTOSBean> classroomTemperatureDetailDTOSList = dataBean.getClassroomTemperatureDetailDTOS();
        List<ClassReviewBean.DataBean.StudentScoreDetailsBean> studentScoreList = dataBean.getStudentScoreDetails();
        // size is the cell count of dest's first column, which is the order column when dest was
        // built by these methods; it is 0 on page 0 because the list was just cleared.
        int size = 0;
        if (dest != null && dest.size() > 0) {
            ClassReviewRankBean classReviewRankBean = dest.get(0);
            if (classReviewRankBean != null) {
                List<String> valueList = classReviewRankBean.getValue();
                if (valueList != null) {
                    size = valueList.size();
                }
            }
        }
        // Only types 0 and 1 produce columns; any other type returns source unchanged.
        if (type == 0) {
            if (classroomTemperatureDetailDTOSList != null) {
                List<String> curNameList=new ArrayList<>();
                ClassReviewRankBean userNameBean =new ClassReviewRankBean();
                userNameBean.setKey("姓名");

                List<String> paixuList=new ArrayList<>();
                ClassReviewRankBean paixuBean=new ClassReviewRankBean();
                paixuBean.setKey("排序");

                for (int j = 0; j < classroomTemperatureDetailDTOSList.size(); j++) {
                    // A student whose enterClass is not 1 gets the suffix " 未到", so a name A with
                    // enterClass 0 shows as "A 未到".
                    curNameList.add(classroomTemperatureDetailDTOSList.get(j).getUserName()+(classroomTemperatureDetailDTOSList.get(j).getEnterClass()==1?"":" 未到"));
                    // Row numbers continue across pages: with 20 rows already shown, j = 0 gives
                    // "21".
                    paixuList.add(String.valueOf((size + j + 1)));
                }

                userNameBean.setValue(curNameList);
                paixuBean.setValue(paixuList);

                source.add(paixuBean);
                source.add(userNameBean);
            }
        } else if (type == 1) {
            // Score rows are not checked for attendance, so names are shown as given.
            if (studentScoreList != null) {
                List<String> nameList=new ArrayList<>();
                ClassReviewRankBean nameBean=new ClassReviewRankBean();
                nameBean.setKey("姓名");
                List<String> paixuLists=new ArrayList<>();
                ClassReviewRankBean paixuBeans=new ClassReviewRankBean();
                paixuBeans.setKey("排序");
                for (int j = 0; j < studentScoreList.size(); j++) {
                    nameList.add(studentScoreList.get(j).getUserName());
                    paixuLists.add(String.valueOf((size + j + 1)));
                }
                nameBean.setValue(nameList);
                paixuBeans.setValue(paixuLists);

                source.add(paixuBeans);
                source.add(nameBean);
            }
        }
        return source;
    }

    /**
     * 根据字段和类型从json中取出对应列表
     */
    public List<String> repackageData(String json,String field, int type) {
        // Type 0 reads the classroomTemperatureDetailDTOS array and every other type reads
        // studentScoreDetails, one string per row. optString turns any JSON value into text, so a
        // number 3 becomes "3".
        List<String> stringList=new ArrayList<>();
        try {
            // Text that is not a JSON object is caught below and yields an empty list.
            JSONObject jsonObject = new JSONObject(json);

            if (type == 0) {
                JSONArray classroomTemperatureDetailDTOS = jsonObject.getJSONArray("classroomTemperatureDetailDTOS");
                if(classroomTemperatureDetailDTOS!=null){
                    for (int i = 0; i < classroomTemperatureDetailDTOS.length(); i++) {
                        JSONObject curObject = classroomTemperatureDetailDTOS.getJSONObject(i);
                        // A missing key gives an empty cell, so the column keeps one cell per row.
                        // getJSONArray throws when the array is missing, and then only the values
                        // gathered so far are returned. A JSON null becomes the text "null".
                        Object object = curObject.optString(field);
                        stringList.add(String.valueOf(object));
                    }
                }
            } else {
                JSONArray studentScoreDetails = jsonObject.getJSONArray("studentScoreDetails");
                if(studentScoreDetails!=null){
                    for (int i = 0; i < studentScoreDetails.length(); i++) {
                        JSONObject curObject = studentScoreDetails.getJSONObject(i);
                        Object object = curObject.optString(field);
                        stringList.add(String.valueOf(object));
                    }
                }
            }
        } catch (JSONException e) {
            // The exception is printed and the list returned as it stands; a list shorter than the
            // row count leaves this column shorter than the order and name columns.
            e.printStackTrace();
        }
        return stringList;
    }

    //新版本排序
    public List<ClassReviewRankBean> repackageDataV2(List<ClassReviewRankBean> dest, ClassReviewBean.DataBean dataBean, int type, List<ClassReviewRankBean> source) {
        // Builds every column for one page from the typed row beans and appends a chosen subset to
        // source in display order, returning that same list; row numbering from dest works as in
        // repackageNameAndScore. Which columns are added depends on type, permission 106 and
        // isLianYunKeApp.
        List<ClassReviewBean.DataBean.ClassroomTemperatureDetailDTOSBean> classroomTemperatureDetailDTOSList = dataBean.getClassroomTemperatureDetailDTOS();
        List<ClassReviewBean.DataBean.StudentScoreDetailsBean> studentScoreList = dataBean.getStudentScoreDetails();
        int size = 0;
        if (dest != null && dest.size() > 0) {
            ClassReviewRankBean classReviewRankBean = dest.get(0);
            if (classReviewRankBean != null) {
                List<String> valueList = classReviewRankBean.getValue();
                if (valueList != null) {
                    size = valueList.size();
                }
            }
        }
        // Type 0 is the interaction-count table from classroomTemperatureDetailDTOS; a null list
        // adds no columns at all.
        if (type == 0) {
            if (classroomTemperatureDetailDTOSList != null) {
                List<String> userNameList=new ArrayList<>();
                ClassReviewRankBean classReviewRankBean1=new ClassReviewRankBean();
                classReviewRankBean1.setKey("姓名");

                List<String> orderList=new ArrayList<>();
                ClassReviewRankBean classReviewRankBean2=new ClassReviewRankBean();
                classReviewRankBean2.setKey("排序");

                List<String> summaryList=new ArrayList<>();
                ClassReviewRankBean classReviewRankBean3=new ClassReviewRankBean();
                classReviewRankBean3.setKey("总计");

                List<String> kuaidaList=new ArrayList<>();
                ClassReviewRankBean classReviewRankBean4=new ClassReviewRankBean();
                classReviewRankBean4.setKey("快答");

                List<String> kuaixieList=new ArrayList<>();
                ClassReviewRankBean classReviewRankBean5=new ClassReviewRankBean();
                classReviewRankBean5.setKey("快写");

                List<String> yindaList=new ArrayList<>();
                ClassReviewRankBean classReviewRankBean6=new ClassReviewRankBean();
                classReviewRankBean6.setKey("音答");

                List<String> xiaodiaochaList=new ArrayList<>();
                ClassReviewRankBean classReviewRankBean7=new ClassReviewRankBean();
                classReviewRankBean7.setKey("小调查");

                List<String> renwushangjiaoList=new ArrayList<>();
                ClassReviewRankBean classReviewRankBean8=new ClassReviewRankBean();
                classReviewRankBean8.setKey("任务上交");

                List<String> kuaixuanList=new ArrayList<>();
                ClassReviewRankBean classReviewRankBean9=new ClassReviewRankBean();
                classReviewRankBean9.setKey("快选");

                List<String> juShouList=new ArrayList<>();
                ClassReviewRankBean classReviewRankBean10=new ClassReviewRankBean();
                classReviewRankBean10.setKey("举手");

                List<String> jiangJieList=new ArrayList<>();
                ClassReviewRankBean classReviewRankBean11=new ClassReviewRankBean();
                classReviewRankBean11.setKey("讲解");

                // Each of the eleven lists gets one cell per row, so all stay the same length
                // whichever subset is added afterwards.
                for (int j = 0; j < classroomTemperatureDetailDTOSList.size(); j++) {
                    ClassReviewBean.DataBean.ClassroomTemperatureDetailDTOSBean curClassTempDto = classroomTemperatureDetailDTOSList.get(j);

                    //是否入班
                    int isEnterClass = curClassTempDto.getEnterClass() == 1 ? 1 : 0;

                    //总计分
                    int totalAnswered = curClassTempDto.getTotalCount();

                    //快答
                    int quickAnswerCount = curClassTempDto.getQuickAnswerCount();

                    //快写
                    int quickWriterCount = curClassTempDto.getQuickWriterCount();

                    //音答
                    int quickVoiceCount = curClassTempDto.getVoiceAnswerCount();

                    //小调查
                    int questionnaireCount = curClassTempDto.getQuestionnaireCount();

                    //任务上交
                    int taskCount = curClassTempDto.getTaskCommitCount();

                    //快选
                    int quickSelectCount = curClassTempDto.getQuickSelectCount();

                    //举手
                    int handUpCount = curClassTempDto.getHandUpCount();

                    //讲解
                    int explainCount = curClassTempDto.getExplainCount();
                    // Attendance is shown on the name in the same way as in repackageNameAndScore.
                    userNameList.add(curClassTempDto.getUserName() + (isEnterClass==1?"":" 未到"));
                    orderList.add(String.valueOf((size + j + 1)));
                    // A zero count for a student not in class shows "-", while a student in class
                    // with zero shows "0" and any non-zero count shows its number. Example:
                    // enterClass 0 with totalCount 0 gives "-", enterClass 0 with totalCount 3
                    // gives "3", enterClass 1 with 0 gives "0".
                    summaryList.add(isEnterClass==0&&totalAnswered==0?"-":String.valueOf(totalAnswered));
                    kuaidaList.add(isEnterClass==0&&quickAnswerCount==0?"-":String.valueOf(quickAnswerCount));
                    kuaixieList.add(isEnterClass==0&&quickWriterCount==0?"-":String.valueOf(quickWriterCount));
                    yindaList.add(isEnterClass==0&&quickVoiceCount==0?"-":String.valueOf(quickVoiceCount));
                    xiaodiaochaList.add(isEnterClass==0&&questionnaireCount==0?"-":String.valueOf(questionnaireCount));
                    renwushangjiaoList.add(isEnterClass==0&&taskCount==0?"-":String.valueOf(taskCount));
                    kuaixuanList.add(isEnterClass==0&&quickSelectCount==0?"-":String.valueOf(quickSelectCount));
                    juShouList.add(isEnterClass==0&&handUpCount==0?"-":String.valueOf(handUpCount));
                    jiangJieList.add(isEnterClass==0&&explainCount==0?"-":String.valueOf(explainCount));
                }
                classReviewRankBean1.setValue(userNameList);
                classReviewRankBean2.setValue(orderList);
                classReviewRankBean3.setValue(summaryList);
                classReviewRankBean4.setValue(kuaidaList);
                classReviewRankBean5.setValue(kuaixieList);
                classReviewRankBean6.setValue(yindaList);//音答
                classReviewRankBean7.setValue(xiaodiaochaList);
                classReviewRankBean8.setValue(renwushangjiaoList);//任务上交
                classReviewRankBean9.setValue(kuaixuanList);
                classReviewRankBean10.setValue(juShouList);
                classReviewRankBean11.setValue(jiangJieList);//讲解

                // With permission 106 only 排序, 姓名, 总计, 任务上交 and 快选 are added; the other lists are
                // built but left out.
                if(AppPermissionManager.getInstance().hasPermission(106)){
                    //有106权限时只显示部分列
                    source.add(classReviewRankBean2);//排序
                    source.add(classReviewRankBean1);//姓名
                    source.add(classReviewRankBean3);//总计
                    source.add(classReviewRankBean8);//任务上交
                    source.add(classReviewRankBean9);//快选
                }else {
                    // Without it all columns are added in this order, with 音答 only when
                    // isLianYunKeApp is true. Because later pages merge by title, a column left
                    // out of page 0 stays out of the table.
                    source.add(classReviewRankBean2);//排序
                    source.add(classReviewRankBean1);//姓名
                    source.add(classReviewRankBean3);//总计
                    source.add(classReviewRankBean4);//快答
                    source.add(classReviewRankBean5);//快写
                    if (RoleJudgmentHelper.getInstance().isLianYunKeApp()) {
                        source.add(classReviewRankBean6);//音答
                    }
                    source.add(classReviewRankBean7);//小调查
                    source.add(classReviewRankBean8);//任务上交
                    source.add(classReviewRankBean9);//快选
                    source.add(classReviewRankBean10);//举手
                    source.add(classReviewRankBean11);//讲解
                }
            }
            }else if (type == 1) {
            // Type 1 is the score table from studentScoreDetails; scores come from the bean as
            // strings and are never parsed as numbers.
            if (studentScoreList != null) {
                List<String> userNameList=new ArrayList<>();
                ClassReviewRankBean classReviewRankBean1=new ClassReviewRankBean();
                classReviewRankBean1.setKey("姓名");

                List<String> orderList=new ArrayList<>();
                ClassReviewRankBean classReviewRankBean2=new ClassReviewRankBean();
                classReviewRankBean2.setKey("排序");

                List<String> summaryList=new ArrayList<>();
                ClassReviewRankBean classReviewRankBean3=new ClassReviewRankBean();
                classReviewRankBean3.setKey("得分");

                List<String> tuyaList=new ArrayList<>();
                ClassReviewRankBean classReviewRankBean4=new ClassReviewRankBean();
                classReviewRankBean4.setKey("涂鸦");

                List<String> jiandaList=new ArrayList<>();
                ClassReviewRankBean classReviewRankBean5=new ClassReviewRankBean();
                classReviewRankBean5.setKey("简答");

                List<String> xuanzeList=new ArrayList<>();
                ClassReviewRankBean classReviewRankBean6=new ClassReviewRankBean();
                classReviewRankBean6.setKey("选择");

                List<String> tiankongList=new ArrayList<>();
                ClassReviewRankBean classReviewRankBean7=new ClassReviewRankBean();
                classReviewRankBean7.setKey("填空");

                List<String> kuaixuanList=new ArrayList<>();
                ClassReviewRankBean classReviewRankBean8=new ClassReviewRankBean();
                classReviewRankBean8.setKey("快选");

                List<String> wendangList=new ArrayList<>();
                ClassReviewRankBean classReviewRankBean9=new ClassReviewRankBean();
                classReviewRankBean9.setKey("作业文档");

                // Numbering and cell counts work as in the type 0 loop: one cell per row in each
                // of the nine lists.
                for (int j = 0; j < studentScoreList.size(); j++) {
                    //考试积分
                    ClassReviewBean.DataBean.StudentScoreDetailsBean curBean = studentScoreList.get(j);
                    //总分
                    String totalScore = curBean.getTotalScore();
                    //涂鸦题
                    String doodleScore = curBean.getDoodleScore();
                    //简答题
                    String brieflyScore = curBean.getShortAnswerScore();
                    //选择
                    String selectionScore = curBean.getSelectorScore();
                    //填空
                    String blankScore = curBean.getCompletionScore();
                    //快选题
                    String quickScore = curBean.getQuickSelectScore();
                    //作业文档
                    String docHomeworkScore= curBean.getDocHomeworkScore();

                    userNameList.add(curBean.getUserName());
                    orderList.add(String.valueOf((size + j + 1)));
                    // Null or empty scores are shown as "0" through isEmpty.
                    summaryList.add(isEmpty(totalScore));
                    tuyaList.add(isEmpty(doodleScore));
                    jiandaList.add(isEmpty(brieflyScore));
                    xuanzeList.add(isEmpty(selectionScore));
                    tiankongList.add(isEmpty(blankScore));
                    kuaixuanList.add(isEmpty(quickScore));
                    wendangList.add(isEmpty(docHomeworkScore));
                }
                classReviewRankBean1.setValue(userNameList);
                classReviewRankBean2.setValue(orderList);
                classReviewRankBean3.setValue(summaryList);
                classReviewRankBean4.setValue(tuyaList);
                classReviewRankBean5.setValue(jiandaList);
                classReviewRankBean6.setValue(xuanzeList);
                classReviewRankBean7.setValue(tiankongList);
                classReviewRankBean8.setValue(kuaixuanList);
                classReviewRankBean9.setValue(wendangList);
                // With permission 106 only 排序, 姓名, 得分, 选择 and 快选 are added.
                if(AppPermissionManager.getInstance().hasPermission(106)){
                    //有106权限时只显示部分列
                    source.add(classReviewRankBean2);//排序
                    source.add(classReviewRankBean1);//姓名
                    source.add(classReviewRankBean3);//总分
                    source.add(classReviewRankBean6);//选择
                    source.add(classReviewRankBean8);//快选
                }else {
                    // Without it all nine columns are added in this order.
                    source.add(classReviewRankBean2);//排序
                    source.add(classReviewRankBean1);//姓名
                    source.add(classReviewRankBean3);//总分
                    source.add(classReviewRankBean4);//涂鸦
                    source.add(classReviewRankBean5);//简答
                    source.add(classReviewRankBean6);//选择
                    source.add(classReviewRankBean7);//填空
                    source.add(classReviewRankBean8);//快选
                    source.add(classReviewRankBean9);//作业文档
                }
            }
        }
        // source is returned for convenience; callers in this class rely on the in-place additions
        // instead.
        return source;
    }

    /**
     * 处理考试积分为null或空的情况
     */
    public String isEmpty(String str){
        // TextUtils.isEmpty treats null and a zero-length string as empty, so null and "" give
        // "0", while " " and "85.5" are returned as they are.
        if(TextUtils.isEmpty(str)){
            return "0";
        }
        return str;
    }

}
