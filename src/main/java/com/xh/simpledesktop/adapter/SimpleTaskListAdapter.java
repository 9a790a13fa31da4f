/*
 * Binds task rows for a list in which each row shows a number, an icon and text chosen by the task
 * type. The tapped row is remembered by task id and drawn with a selected background after a full
 * refresh. A tap also broadcasts the task through ContextMessage. Removal and partial updates find
 * rows by task id on the main thread and notify only the affected position.
 */
package com.xh.simpledesktop.adapter;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.db.TaskDetail;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.Utils;
import com.xh.common.util.ViewUtils;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.adapter.LocalTaskResHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务列表适配器
 */
public class SimpleTaskListAdapter extends BaseQuickAdapter<TaskDetail, BaseViewHolder> {
	public static final String CLASSROOM_ITEM_CLICK = "classroom_item_click";
	/**
	 * Task id of the last tapped row, compared with each row's id in convert, so the selection
	 * follows the task rather than its position when rows are inserted or removed.
	 */
	private String lastSelected = "";
	/**
	 * Adapter position of the last tapped row, set in the click listener; stays -1 until the first
	 * tap.
	 */
	public int    currentClickPos = -1;
	private final boolean yfdApp  = RoleJudgmentHelper.getInstance().isBaiFenYunApp();

	public SimpleTaskListAdapter(List<TaskDetail> data) {
		super(R.layout.simple_task_item_layout, data);
	}


	@Override protected void convert(BaseViewHolder helper, TaskDetail item) {
		// The type is turned into an int through a string, and a value outside the int range would
		// throw NumberFormatException here.
		int  taskType = Integer.valueOf("" + item.getTaskType());
		TextView tipEndClass = helper.getView(R.id.tip_end_class);
		// Views are recycled, so visibility is reset on every bind: a type 20 row hides the
		// container and shows the tip, and a reused view would otherwise keep that state.
		tipEndClass.setVisibility(View.GONE);
		ImageView   ivTaskImg  = helper.getView(R.id.ivTaskImg);
		TextView    tvContent  = helper.getView(R.id.tvContent);
		RelativeLayout container  = helper.getView(R.id.rlContainer);
		container.setVisibility(View.VISIBLE);
		// The number counts from the end of the list and skips end-of-class rows: for data [A, B,
		// C] where C has type 20, B shows 1 and A shows 2, while C gets -1 and no number.
		int index=indexOf(item);
		if (index != -1) {
			helper.setText(R.id.tvStuTaskIndex, index + 1 + "");
		}
		// The plain background is set on every bind so that a recycled row loses an earlier
		// selection; setSelectedBg replaces it below when the ids match.
		container.setBackground(OneDrawableUnits.getInstance()
				.createDrawable(R.drawable.classroom_desktop_list_item_bg, 0.1f));
		// notifyDataSetChanged rebinds every row, so the previously selected row drops its
		// highlight and the new one gains it.
		container.setOnClickListener(v -> {
			currentClickPos = helper.getAdapterPosition();
			ContextMessage.sendMsg(CLASSROOM_ITEM_CLICK, item);
			lastSelected = item.getTaskId();
			notifyDataSetChanged();
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		});
		if (lastSelected.equals(item.getTaskId())) {
			setSelectedBg(container);
		}
		ivTaskImg.setImageResource(LocalTaskResHelper.getLocalTaskRes(taskType));

		// Type 1 shows content text without an icon, the listed types show memo and icon, 9 shows
		// hand-raise state, 20 becomes an end-of-class tip, and any other type gets an upgrade
		// notice.
		switch (taskType) {
			case 1:
				ivTaskImg.setVisibility(View.GONE);
				tvContent.setText(item.getContent());
				break;
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 18:
			case 22:
			case 23:
			case 24:
			case 27:
			case 28:
			case 29:
				tvContent.setText(item.getMemo());
				ivTaskImg.setVisibility(View.VISIBLE);
				break;
			case 9:  //举手任务
				tvContent.setText(item.getMemo());
				ivTaskImg.setVisibility(View.VISIBLE);
				// When results are shown, both counts are displayed with the raise count in blue;
				// otherwise only this user's own vote is shown, taken from isVote > 0.
				if (item.getIsShowResult() == 1) {
					tvContent.setText(Html.fromHtml("举手: <font color='#3082FC'>" + item.getPositive()
							+ " 人</font>\t\t不举手: "
							+ item.getNegative() + " 人"));
				} else {
					if (item.getIsVote()>0) {
						tvContent.setText("我已举手");
					} else {
						tvContent.setText("我未举手");
					}
				}
				break;
			case 20: //下课
				container.setVisibility(View.GONE);
				tipEndClass.setVisibility(View.VISIBLE);
				tipEndClass.setText(item.getClassroomStageContent());
				break;
			default:
				//针对未适配的任务类型,统一图标处理
				ivTaskImg.setVisibility(View.GONE);
				tvContent.setText("暂不支持该任务,请升级客户端");
				break;
		}
	}

	/**
	 * Two separate drawables are loaded so the alpha and the color filter do not affect each
	 * other: the default state uses alpha 76 of 255, about 30%, and the pressed state is darkened
	 * by black at alpha 25 drawn over it.
	 */
	private void setSelectedBg(View container) {
		Drawable drawable1 = Utils.getContext()
				.getResources()
				.getDrawable(R.drawable.classroom_desktop_list_item_bg);
		drawable1.setAlpha(76);
		Drawable drawable2 = Utils.getContext()
				.getResources()
				.getDrawable(R.drawable.classroom_desktop_list_item_bg);
		drawable2.setColorFilter(Color.argb(25, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_pressed }, drawable2);
		// The empty state set matches any state, and StateListDrawable picks the first match, so
		// it has to be added after the pressed state.
		drawable.addState(new int[] {}, drawable1);
		container.setBackground(drawable);
	}

	/**
	 * Does nothing for an empty id or an empty list. The removal broadcast is sent only when a row
	 * with that id is found.
	 */
	public void removeItemByTaskId(String taskId) {
		if (TextUtils.isEmpty(taskId)) {
			return;
		}
		if (getItemCount() <= 0) {
			return;
		}
		ViewUtils.runOnMain(() -> {
			// Removes only the first item with this id, on the main thread so the list is not
			// changed while it is being bound.
			for (int i = 0; i < mData.size(); i++) {
				TaskDetail msg = mData.get(i);
				if (taskId.equals(msg.getTaskId())) {
					mData.remove(msg);
					notifyItemRemoved(i);
					ContextMessage.sendMsg("student_remove_success_action", "");
					return;
				}
			}
		});
	}

	/**
	 * Updates the row in place and rebinds only its position, with an empty payload.
	 */
	public void updateTaskDetailItemByTaskId(TaskDetail taskMessageTemp) {
		String taskId = taskMessageTemp.getTaskId();
		if (TextUtils.isEmpty(taskMessageTemp.getTaskId())) {
			return;
		}
		if (getItemCount() <= 0) {
			return;
		}
		ViewUtils.runOnMain(() -> {
			// Copies only the vote, result, memo, relation and status fields, on the main
			// thread. Content and type keep their old values.
			for (int i = 0; i < mData.size(); i++) {
				TaskDetail msg = mData.get(i);
				if (taskId.equals(msg.getTaskId())) {
					msg.setMemo(taskMessageTemp.getMemo());
					msg.setIsShowResult(taskMessageTemp.getIsShowResult());
					msg.setNegative(taskMessageTemp.getNegative());
					msg.setPositive(taskMessageTemp.getPositive());
					msg.setIsVote(taskMessageTemp.getIsVote());
					msg.setIsRelated(taskMessageTemp.getIsRelated());
					msg.setTaskStatus(taskMessageTemp.getTaskStatus());
					notifyItemChanged(i, "");
					return;
				}
			}
		});
	}

	/**
	 * Builds a reversed copy without type 20 tasks and finds the item with List.indexOf, which
	 * matches by equals.
	 */
	private int indexOf(TaskDetail item) {
		List<TaskDetail> datas = getData();
		List<TaskDetail> filterLsit = new ArrayList<>();
		// 倒序排列并排除下课任务
		for (int i = datas.size() - 1; i >= 0; i--) {
			TaskDetail detail = datas.get(i);
			if (detail.getTaskType() != 20L) {
				filterLsit.add(detail);
			}
		}
		return filterLsit.indexOf(item);
	}

}
