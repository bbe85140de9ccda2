/*
 * Base for request payloads. api, version, className and method name the remote call and are
 * excluded from JSON, while page and count are ordinary fields. The short constructor defaults api
 * to "api" and version to "v2". page starts at 1 and count stays 0 unless it is set.
 */
package com.dorratra.modules.base.network;

import com.alibaba.fastjson.annotation.JSONField;
import com.beldarel.smi.data.SMIModelBase;

public class MCRequestData extends SMIModelBase {
    @JSONField(serialize = false, deserialize = false)
    public final String api;
    @JSONField(serialize = false, deserialize = false)
    public String version;

    @JSONField(serialize = false, deserialize = false)
    public String className;
    @JSONField(serialize = false, deserialize = false)
    public String method;

    public int page;
    public int count;

    public MCRequestData(String className, String method) {
        this("api", "v2", className, method);
    }

    public MCRequestData(String api, String version, String className, String method) {
        // page starts at 1 so that a new request asks for the first page.
        this.page = 1;

        this.api = api;
        this.version = version;

        this.className = className;
        this.method = method;
    }

    /**
     * Changes only the target call. api is final and version is left as it was.
     */
    protected void alterAction(String className, String method) {
        this.className = className;
        this.method = method;
    }

}
