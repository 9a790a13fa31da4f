/*
 * Converts survey data between JSON and SurveyBean in both directions. parseSurvey reads the
 * survey fields, tempId and each option's student names and ids, then sorts the options by index.
 * genAllStuSurvey writes the shared payload with selfSelection set to -1. genOneStuSurvey builds
 * on that payload and sets selfSelection to the index of the option whose id list holds the given
 * student. Written options carry only index, name and count, never the student names or ids.
 */
package com.xh.surveytea.viewmodel.utils;

import com.xh.surveytea.data.bean.SurveyBean;

import frame.utils.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SurveyUtil {
	
	public static SurveyBean parseSurvey(JSONObject jsonObject) throws JSONException{
		SurveyBean bean = new SurveyBean();
		bean.setSurveyId(JSONUtil.getString(jsonObject, "id"));
		bean.setComplete(JSONUtil.getInt(jsonObject, "isComplete")==1);
		bean.setDeskTopId(JSONUtil.getString(jsonObject, "desktopId"));
		// Unlike the survey fields, tempId is read here but not written back by either generator.
		bean.setTempId(JSONUtil.getString(jsonObject, "tempId"));
		
		int studentCounts =0;
		List<SurveyBean.Options> optionsList = new ArrayList<>();
		JSONArray optionsArray = JSONUtil.getJSONArray(jsonObject,"options");
		if (null!=optionsArray){
			for (int i = 0, l = optionsArray.length(); i < l; i++) {
				JSONObject oJB =optionsArray.getJSONObject(i);
				
				SurveyBean.Options oJ = new SurveyBean.Options();
				oJ.setIndex(JSONUtil.getInt(oJB, "index"));
				oJ.setTitle(JSONUtil.getString(oJB, "name"));
				int number = JSONUtil.getInt(oJB, "stuCount");
				studentCounts += number;
				oJ.setStuCount(number);
				// Each option keeps the names and ids of the students who chose it, read from the
				// "stuNames" and "stuIds" arrays.
				List<String> nameList = JSONUtil.getStringList(JSONUtil.getJSONArray(oJB, "stuNames"));
				oJ.setStuNameList(nameList);
				
				List<Long> idList = JSONUtil.getLongList(JSONUtil.getJSONArray(oJB,"stuIds"));
				oJ.setStuIdList(idList);
				optionsList.add(oJ);
			}
			// Same selection sort as the other parser: the option with the smallest index comes
			// first, and the earliest entry wins a tie.
			optionsList = orderOptionByIndex(optionsList);
		}
		
		
		bean.setOptionsList(optionsList);
		bean.setAllCount(studentCounts);
		
		return bean;
	}
	
	/**
	 * 生成某个学生发送时的JSON
	 */
	public static JSONObject genOneStuSurvey(SurveyBean bean,long studentId) throws JSONException{
		// Starts from the whole-class payload, so both outputs share every field except
		// selfSelection.
		JSONObject returnSurvey = genAllStuSurvey(bean);
		
		// Stays -1 when no option's id list holds the student, or when the bean has no options.
		int result = -1;
		
		if(null!=bean.getOptionsList()){
			List<SurveyBean.Options> list=bean.getOptionsList();
			for(SurveyBean.Options o:list){
				if(null!=o.getStuIdList()){
					// The long argument is boxed to Long, so contains compares by value. The first
					// option in list order wins: if student 42 appears under index 2,
					// selfSelection becomes 2.
					if(o.getStuIdList().contains(studentId)){
						result = o.getIndex();
						break;
					}
				}
			}
		}
		
		// Replaces the -1 that genAllStuSurvey wrote.
		returnSurvey.put("selfSelection",result);
		
		return returnSurvey;
	}
	
	/**
	 * 生成学生和全班发送时的JSON
	 */
	public static JSONObject genAllStuSurvey(SurveyBean bean) throws JSONException{
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("id",bean.getSurveyId());
		// Written as 1 or 0, matching parseSurvey, which treats only 1 as complete.
		jsonObject.put("isComplete",bean.isComplete()?1:0);
		jsonObject.put("desktopId",bean.getDeskTopId());
		jsonObject.put("teacherId",bean.getTeacherId());
		List<SurveyBean.Options> optionsList=bean.getOptionsList();
		// A null option list leaves the "options" key out entirely rather than writing an empty
		// array.
		if (null!=optionsList){
			
			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < optionsList.size(); i++) {
				SurveyBean.Options oi=optionsList.get(i);
				JSONObject ojs = new JSONObject();
				ojs.put("index",oi.getIndex());
				ojs.put("name",oi.getTitle());
				ojs.put("stuCount",oi.getStuCount());
				jsonArray.put(ojs);
			}
			
			jsonObject.put("options",jsonArray);
		}
		// Default for the class-wide payload, where no single student's choice applies.
		jsonObject.put("selfSelection",-1);
		return jsonObject;
	}
	
	/**
	 * 对选项进行从小到大排序
	 */
	private static List<SurveyBean.Options> orderOptionByIndex(List<SurveyBean.Options> list){
		List<SurveyBean.Options> returnList = new ArrayList<>();
		int allSize = list.size();
		for (int i = 0; i < allSize; i++) {
			// Selection sort: picks the smallest remaining index on each pass and removes it from
			// the input, which ends empty.
			SurveyBean.Options smallOption = list.get(0);
			for (int j = 0; j < list.size(); j++) {
				SurveyBean.Options option =list.get(j);
				if(smallOption.getIndex()>option.getIndex()){
					smallOption = option;
				}
			}
			returnList.add(smallOption);
			list.remove(smallOption);
		}
		
		
		return returnList;
	}
	
	/**
	 * 生成测试用的学生名称列表
	 */
	private static List<String> getTestNames(int number){
		// Cycles through three fixed names by position modulo 3, so 4 gives the first, second,
		// third and then the first again. Zero or a negative number gives an empty list.
		List<String> list = new ArrayList<>();
		
		for (int i=0;i<number;i++){
			if(i%3==0){
				list.add("学生课堂23");
			}else if(i%3==1){
				list.add("习大小");
			}else {
				list.add("敏捷开发");
			}
		}
		
		return list;
	}
}
