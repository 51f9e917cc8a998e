package com.lanvemex.http.result;

import java.io.Serializable;

/** One redeemed code of UserExchangeRecordResult; no caller reads its fields yet. */
public class UserExchangeRecord implements Serializable {
}
