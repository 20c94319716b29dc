/*
 * Bundles the lists for one expert page: categories, services, sorts and subject names as
 * SearchItemVO lists, plus focus and goods lists of their own types. Each setter stores the list
 * reference it gets, so later changes to that list show through the getters. Each list is null
 * until it is set.
 */
package com.bu54.net.vo;

import java.io.Serializable;
import java.util.List;

public class ExpertPageVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Four of the six lists share the SearchItemVO element type.
	 */
	private List<SearchItemVO> categories;
	private List<FocusVO> focus;
	private List<GoodVO> goods;
	private List<SearchItemVO> services;
	private List<SearchItemVO> sorts;
	private List<SearchItemVO> subjectname;

	public List<SearchItemVO> getCategories() {
		return categories;
	}

	public List<FocusVO> getFocus() {
		return focus;
	}

	public List<GoodVO> getGoods() {
		return goods;
	}

	public List<SearchItemVO> getServices() {
		return services;
	}

	public List<SearchItemVO> getSorts() {
		return sorts;
	}

	public List<SearchItemVO> getSubjectname() {
		return subjectname;
	}

	public void setCategories(List<SearchItemVO> categories) {
		this.categories = categories;
	}

	public void setFocus(List<FocusVO> focus) {
		this.focus = focus;
	}

	public void setGoods(List<GoodVO> goods) {
		this.goods = goods;
	}

	public void setServices(List<SearchItemVO> services) {
		this.services = services;
	}

	public void setSorts(List<SearchItemVO> sorts) {
		this.sorts = sorts;
	}

	public void setSubjectname(List<SearchItemVO> subjectname) {
		this.subjectname = subjectname;
	}
}
