package com.bu54.adapter;

import android.content.Context;

import com.bu54.db.MetaSubject_type;

import java.util.List;

/**
 * Subject rows of the grade chosen in the search page's subject menu.
 */
public class HomepageSubjectSearchAdapter extends HomepageSearchAdapter<MetaSubject_type> {

	public HomepageSubjectSearchAdapter(Context context, List<MetaSubject_type> list) {
		super(context, list);
	}

	@Override
	protected String nameOf(MetaSubject_type item) {
		return item.getSubjectname();
	}
}
