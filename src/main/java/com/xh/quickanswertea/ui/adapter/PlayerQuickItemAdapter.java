/*
 * Shows a quick answer's answers in a RecyclerView, one row per AnswerMsg, from a list the adapter
 * owns and fills through setData or addAnswerMsg. Two student ids decide how the rows look:
 * currentSelectedStuId marks the chosen row and shows its speak button, and stuIdOnSpeak marks the
 * row of the student holding the pen and shows the speaking label instead. A row click goes to one
 * shared listener, which finds the answer through the row's tag. The speak button calls
 * OnStartSpeakListener with that row's answer.
 */
package com.xh.quickanswertea.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.quickanswertea.R;
import com.xh.quickanswertea.bean.SubQuickAnswer;
import com.xh.quickanswertea.ui.layout.PlayerTeaTeaQuickAnswerLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The answers of a quick answer, one row each (number, name, answer). A click on a row goes to the
 * item click listener with the answer as the row's tag; the selected student's row offers handing
 * over the pen, and the student holding it is marked.
 */
public class PlayerQuickItemAdapter extends RecyclerView.Adapter<PlayerQuickItemAdapter.Holder> {

    private final Context context;
    /**
     * A copy of the caller's list, so later changes to that list show up only after setData.
     */
    private final List<SubQuickAnswer.AnswerMsg> data = new ArrayList<>();
    private View.OnClickListener onItemClickListener;
    private PlayerTeaTeaQuickAnswerLayout.OnStartSpeakListener onStartSpeakListener;
    /**
     * Zero means no student, because onBindViewHolder never matches the value 0.
     */
    private long stuIdOnSpeak;
    private long currentSelectedStuId;

    public PlayerQuickItemAdapter(Context context, List<SubQuickAnswer.AnswerMsg> list) {
        this.context = context;
        if (list != null) {
            data.addAll(list);
        }
    }

    public void setData(List<SubQuickAnswer.AnswerMsg> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addAnswerMsg(SubQuickAnswer.AnswerMsg msg) {
        data.add(msg);
        // Notifies only the appended position, so the existing rows are not rebound.
        notifyItemInserted(data.size() - 1);
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnStartSpeakListener(PlayerTeaTeaQuickAnswerLayout.OnStartSpeakListener listener) {
        onStartSpeakListener = listener;
    }

    public void setStuIdOnSpeak(long stuIdOnSpeak) {
        this.stuIdOnSpeak = stuIdOnSpeak;
        // All rows are rebound because the mark can move from any row to any other.
        notifyDataSetChanged();
    }

    public void setCurrentSelectedStuId(long selectedStuId) {
        this.currentSelectedStuId = selectedStuId;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.player_quick_item_adapter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        SubQuickAnswer.AnswerMsg msg = data.get(position);
        holder.itemView.setTag(msg);
        holder.itemView.setOnClickListener(onItemClickListener);
        // The number shown is the row position plus one, not the answer's own index, so it runs
        // 1..n even when the indices have gaps.
        holder.tvIndex.setText(String.valueOf(position + 1));
        holder.tvName.setText(msg.getUserName());
        holder.tvMsg.setText(msg.getMsg());
        boolean speaking = stuIdOnSpeak != 0 && msg.getUserId() == stuIdOnSpeak;
        boolean selected = currentSelectedStuId != 0 && msg.getUserId() == currentSelectedStuId;
        holder.itemView.setSelected(selected || speaking);
        holder.tvSpeaking.setVisibility(speaking ? View.VISIBLE : View.GONE);
        // A row whose student is both selected and speaking shows only the speaking label. With
        // both ids equal to 7, tvSpeak is gone and tvSpeaking is visible.
        holder.tvSpeak.setVisibility(selected && !speaking ? View.VISIBLE : View.GONE);
        holder.tvSpeak.setOnClickListener(v -> {
            // The listener field is read when the button is clicked, so a listener set after
            // binding still receives the click.
            if (onStartSpeakListener != null) {
                onStartSpeakListener.onStart(msg);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView tvIndex;
        final TextView tvName;
        final TextView tvMsg;
        final TextView tvSpeak;
        final TextView tvSpeaking;

        Holder(View itemView) {
            super(itemView);
            tvIndex = itemView.findViewById(R.id.tv_quick_item_index);
            tvName = itemView.findViewById(R.id.tv_quick_item_name);
            tvMsg = itemView.findViewById(R.id.tv_quick_item_msg);
            tvSpeak = itemView.findViewById(R.id.tv_quick_item_speak);
            tvSpeaking = itemView.findViewById(R.id.tv_quick_item_speaking);
        }
    }
}
