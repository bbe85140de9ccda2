/*
 * Keeps the current user's AccountInfo under the key "acct_currentuser" in the storage provider of
 * the page component proxy. Login state is not stored separately: hasLogin reads the record and
 * checks it against null. If the record cannot be read, the repo removes it, shows a toast and
 * returns null.
 */
package com.dorratra.modules.data.account;

import com.dradator.common.AppBase;
import com.dradator.common.storage.IStorageProvider;
import com.dorratra.modules.controls.basic.MessageNotifyToolkit;
import com.dorratra.store.R;
import com.beldarel.smi.componment.ISMIPageComponmentProxy;

public class AccountDataRepo {

    private ISMIPageComponmentProxy smiPageComponmentProxyBase;

    public AccountDataRepo(ISMIPageComponmentProxy smiPageComponmentProxyBase) {
        this.smiPageComponmentProxyBase = smiPageComponmentProxyBase;
    }

    public AccountInfo getAccountInfo() {
        AccountInfo ret = null;
        try {
            IStorageProvider storage = smiPageComponmentProxyBase.getStorageProvider();
            // The same key is used by save and logout, so all three operate on one record.
            ret = storage.resolve("acct_currentuser", AccountInfo.class);
        } catch (Exception e) {
            // 如果有异常的话，退出
            logout();
            MessageNotifyToolkit.showToast(AppBase.getContext(), R.string.text_apperror_accountdata_bad);
        }
        return ret;
    }

    /**
     * The next read, save or logout uses the storage of the new proxy.
     */
    public void setSmiPageComponmentProxyBase(ISMIPageComponmentProxy smiPageComponmentProxyBase) {
        this.smiPageComponmentProxyBase = smiPageComponmentProxyBase;
    }

    public void save(AccountInfo result) {
        smiPageComponmentProxyBase.getStorageProvider().save("acct_currentuser", result);
    }

    public boolean hasLogin() {
        return getAccountInfo() != null;
    }

    public void logout() {
        smiPageComponmentProxyBase.getStorageProvider().remove("acct_currentuser");
    }
}
