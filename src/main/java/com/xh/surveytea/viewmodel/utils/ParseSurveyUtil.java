/*
 * Turns a survey JSON object into a SurveyBean. It copies the id, the completion flag and the
 * desktop id, and builds one option per entry of the "options" array. The option student counts
 * are summed into the total, and the options are returned ordered by ascending index through a
 * private selection sort.
 */
package com.xh.surveytea.viewmodel.utils;

import com.xh.surveytea.data.bean.SurveyBean;

import frame.utils.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseSurveyUtil {
	
	public static SurveyBean parseSurvey(JSONObject jsonObject) throws JSONException{
		SurveyBean bean = new SurveyBean();
		bean.setSurveyId(JSONUtil.getString(jsonObject, "id"));
		// Only a value of exactly 1 marks the survey complete; any other number reads as not
		// complete.
		bean.setComplete(JSONUtil.getInt(jsonObject, "isComplete")==1);
		bean.setDeskTopId(JSONUtil.getString(jsonObject, "desktopId"));
		
		int stuCounts =0;
		List<SurveyBean.Options> optionsList = new ArrayList<>();
		JSONArray optionsArray = JSONUtil.getJSONArray(jsonObject,"options");
		if (null!=optionsArray){
			for (int i = 0, l = optionsArray.length(); i < l; i++) {
				JSONObject oJB =optionsArray.getJSONObject(i);
				
				SurveyBean.Options oJ = new SurveyBean.Options();
				oJ.setIndex(JSONUtil.getInt(oJB, "index"));
				oJ.setTitle(JSONUtil.getString(oJB, "name"));
				int number = JSONUtil.getInt(oJB, "stuCount");
				// Running total over all options; counts 3, 5 and 0 give an allCount of 8.
				stuCounts += number;
				oJ.setStuCount(number);
				
				optionsList.add(oJ);
			}
			// Sorting happens only when the array exists; without it the bean gets an empty option
			// list and a total of 0.
			optionsList = orderOptionByIndex(optionsList);
		}
		
		
		bean.setOptionsList(optionsList);
		bean.setAllCount(stuCounts);
		
		return bean;
	}

	/**
	 * 对选项进行从小到大排序
	 */
	private static List<SurveyBean.Options> orderOptionByIndex(List<SurveyBean.Options> list){
		List<SurveyBean.Options> returnList = new ArrayList<>();
		int allSize = list.size();
		for (int i = 0; i < allSize; i++) {
			// Selection sort: each pass scans what is left for the smallest index and moves it to
			// the result. The strict greater-than keeps the earliest of equal indexes first, and
			// the input list is emptied as it goes. Indexes 2, 0, 1 are picked as 0, then 1, then
			// 2.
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
	
}
