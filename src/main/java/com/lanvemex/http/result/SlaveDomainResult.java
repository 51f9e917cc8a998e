/*
 * Response for the backup-domain call: a map from an integer key to a list of host strings, held
 * as concrete HashMap and ArrayList types.
 */
package com.lanvemex.http.result;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 获取备用域名接口返回数据
 */
public class SlaveDomainResult extends BaseResult {

    private HashMap<Integer, ArrayList<String>> hostsMaps;

    public HashMap<Integer, ArrayList<String>> getHostsMaps() {
        return hostsMaps;
    }

    public void setHostsMaps(HashMap<Integer, ArrayList<String>> hostsMaps) {
        this.hostsMaps = hostsMaps;
    }
}
