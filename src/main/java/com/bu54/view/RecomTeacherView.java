/*
 * Builds a vertical list of selectable groups from caller-supplied maps and reports what the user
 * picked. Each group map supplies "title", "list" of entry maps and an Integer "select_count".
 * Each entry map supplies a Boolean "status" and a String "code". Grid clicks toggle the entry's
 * checkbox, apply the group's selection limit, write the result into the entry's "status" and
 * reload the RecomTeacherAdapter from the list. getResult then reads those same maps.
 */
package com.bu54.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.adapter.RecomTeacherAdapter;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 自定义推荐老师选择控件
 * 
 */
public class RecomTeacherView extends LinearLayout
{
	/**
	 * Holds the caller's list by reference, so the status changes made by clicks are visible in
	 * the caller's maps too.
	 */
	private List<Map<String, Object>> items;

	public RecomTeacherView(Context context, List<Map<String, Object>> liststring)
	{
		super(context);
		this.items = liststring;
		buildItems(context);

	}

	/**
	 * 计算当前被选中的项数目
	 * 
	 * @param itemList
	 */
	@SuppressWarnings("unchecked")
	private int countSelected(List<Map<String, Object>> itemList)
	{
		// Each entry must hold a non-null Boolean under "status", or the unboxing below throws. A
		// null or empty list counts as 0.
		int count = 0;
		if (itemList != null && itemList.size() > 0)
		{
			for (Map<String, Object> map : itemList)
			{
				if ((Boolean) map.get("status"))
				{
					count++;
				}
			}
		}

		return count;
	}

	/**
	 * 创建选择项
	 */
	@SuppressWarnings("unchecked")
	private void buildItems(Context context)
	{
		setOrientation(LinearLayout.VERTICAL);
		if (items != null && items.size() > 0)
		{
			for (Map<String, Object> map : items)
			{
				// Each group gets its own inflated row and its own adapter over that group's entry
				// list.
				View view = View.inflate(context, R.layout.item_recom, null);
				TextView textview_title = (TextView) view.findViewById(R.id.textview_title);
				MyGridView gridView = (MyGridView) view.findViewById(R.id.gridview);
				textview_title.setText((String) map.get("title"));
				gridView.setAdapter(new RecomTeacherAdapter(context, (List<Map<String, Object>>) map.get("list")));
				bindItemClick(gridView, map);
				addView(view);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void bindItemClick(MyGridView gridView, Map<String, Object> map)
	{
		// Must be a non-null Integer. The value 1 means single choice; any other value is the
		// maximum number of entries that can be selected.
		final int selectCount = (Integer) map.get("select_count");

		final List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("list");
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				RecomTeacherAdapter.ViewHolder vh = (RecomTeacherAdapter.ViewHolder) view.getTag();
				// The checkbox is toggled before counting, but the count reads the maps, so it
				// still reflects the selection from before this click.
				vh.checkbox.toggle();
				int count = countSelected(list);
				if (selectCount == 1)
				{
					// Unchecking in single-choice mode changes no status, so the reload shows the
					// entry as still selected, as the data says.
					if (!vh.checkbox.isChecked())
					{
						RecomTeacherAdapter adapter = (RecomTeacherAdapter) parent.getAdapter();
						adapter.setData(list);
						return;
					}
					else
					{
						// Clears every status so that, once the tapped entry is written below,
						// exactly one entry is selected.
						for (Map<String, Object> map1 : list)
						{
							map1.put("status", false);
						}
					}
				}
				else
				{
					// Example with a limit of 3: two entries are selected and a third tap passes,
					// since count is 2. A fourth tap sees count 3 and is refused, and the reload
					// undoes its visual toggle. Unchecking is always allowed.
					if (count >= selectCount)
					{
						if (vh.checkbox.isChecked())
						{
							Toast.makeText(getContext(), "最多只能选" + selectCount + "项", Toast.LENGTH_SHORT).show();
							RecomTeacherAdapter adapter = (RecomTeacherAdapter) parent.getAdapter();
							adapter.setData(list);
							return;
						}
					}
				}
				// Writes the checkbox state into the tapped entry's map, which is the data that
				// countSelected and getResult read.
				Map<String, Object> map2 = list.get(position);
				map2.put("status", vh.checkbox.isChecked());
				int index = list.indexOf(map2);
				list.remove(index);
				list.add(index, map2);
				RecomTeacherAdapter adapter = (RecomTeacherAdapter) parent.getAdapter();
				adapter.setData(list);
			}

		});
	}

	/**
	 * 返回选择结果
	 * 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public LinkedList<String> getResult()
	{
		// Codes come out in group order and then entry order. Every group must have a non-null
		// "list", and every entry a non-null "status".
		LinkedList<String> resultList = new LinkedList<String>();

		if (items != null && items.size() > 0)
		{
			for (Map<String, Object> group : items)
			{
				List<Map<String, Object>> itemList = (List<Map<String, Object>>) group.get("list");
				for (Map<String, Object> map : itemList)
				{
					if ((Boolean) map.get("status"))
					{
						resultList.add((String) map.get("code"));
					}
				}
			}
		}
		return resultList;
	}
}
