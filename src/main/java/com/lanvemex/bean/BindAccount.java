package com.lanvemex.bean;

import java.io.Serializable;

/** A bound outside account of BindAccountsResult; no caller reads its fields yet. */
public class BindAccount implements Serializable {
}
