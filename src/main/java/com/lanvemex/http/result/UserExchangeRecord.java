package com.lanvemex.http.result;

import java.io.Serializable;

/** One redeemed code of UserExchangeRecordResult: the code and the coins it gave. */
public class UserExchangeRecord implements Serializable {

	public String code;

	public int coins;
}
