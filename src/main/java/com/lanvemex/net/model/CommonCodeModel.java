package com.lanvemex.net.model;

import com.lanvemex.model.BaseModel;

/** A reply's result code with its message text: pay data, tip text or the reply itself. */
public class CommonCodeModel extends BaseModel {

	public String msg;
}
