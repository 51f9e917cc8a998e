/*
 * Binds TaskItem rows. The name comes from item.getName with the item's own task id, and the
 * minutes fill the task_item_duration format string. Once a task is finished, its button is
 * disabled and shows the finished text. All buttons share one click listener.
 */
package com.lanvemex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.task.TaskItem;

/**
 * The share tasks that earn lottery chances: name, minutes, and a button to do an unfinished one.
 */
public class TaskListAdapter extends ListBaseAdapter {

	private View.OnClickListener buttonClickListener;

	public TaskListAdapter(Context context) {
		super(context);
	}

	public void setButtonClickListener(View.OnClickListener listener) {
		buttonClickListener = listener;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.adapter_task_item, parent, false);
		}
		TaskItem item = (TaskItem) getItem(position);
		((TextView) view.findViewById(R.id.tv_task_name)).setText(item.getName(context, item.getTaskId()));
		((TextView) view.findViewById(R.id.tv_task_duration)).setText(context.getString(R.string.task_item_duration,
				item.getDuration()));
		Button button = (Button) view.findViewById(R.id.btn_task_start);
		// Enabled state and text are set on each bind, since a recycled row may have shown a
		// finished task.
		button.setEnabled(!item.isFinished());
		button.setText(item.isFinished() ? R.string.task_item_finished : R.string.task_item_start);
		button.setOnClickListener(buttonClickListener);
		return view;
	}
}
