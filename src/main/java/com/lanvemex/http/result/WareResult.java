/*
 * Wraps the list of BaseWare entries read from the JSON key ware; the list is null until set.
 */
package com.lanvemex.http.result;

import com.alibaba.fastjson.annotation.JSONField;
import com.lanvemex.data.entity.BaseWare;

import java.util.List;

/*
 * 套餐列表
 */
public class WareResult extends BaseResult{
	
	@JSONField(name="ware")
	private List<BaseWare> wares;
	
	public List<BaseWare> getWares() {
		return wares;
	}
	public void setWares(List<BaseWare> wares) {
		this.wares = wares;
	}

}
