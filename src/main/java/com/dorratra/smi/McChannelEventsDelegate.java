/*
 * Page requests subclass this with their own onObjectRead. Overrides of handleCustomBizError keep
 * the session check below by calling super, as LikesGoodPage does.
 */
package com.dorratra.smi;

import android.content.Intent;

import com.dorratra.modules.account.LoginPage;
import com.dorratra.modules.base.network.McResponseBase;
import com.dorratra.modules.data.account.AccountDataRepo;
import com.dradator.common.AppBase;
import com.beldarel.smi.componment.DefaultChannelEventsDelegate;
import com.beldarel.smi.componment.ISMIPageComponmentProxy;
import com.beldarel.smi.data.ResponseBase;

/**
 * The app's delegate: an answer saying the session is no longer valid drops the stored account
 * and opens the login page.
 */
public abstract class McChannelEventsDelegate<T extends ResponseBase> extends DefaultChannelEventsDelegate<T> {
    /**
     * Kept here as well because the logout needs it to build AccountDataRepo.
     */
    private final ISMIPageComponmentProxy pageComponmentProxy;

    public McChannelEventsDelegate(ISMIPageComponmentProxy pageComponmentProxy) {
        super(pageComponmentProxy);
        this.pageComponmentProxy = pageComponmentProxy;
    }

    @Override
    protected boolean handleCustomBizError(T response) {
        if (response instanceof McResponseBase
                && ((McResponseBase) response).code == McResponseBase.CODE_SESSIONINVALIDE) {
            new AccountDataRepo(pageComponmentProxy).logout();
            Intent intent = new Intent(AppBase.getContext(), LoginPage.class);
            // With no activity in front, getContext returns the application context, and Android
            // requires FLAG_ACTIVITY_NEW_TASK to start an activity from it.
            if (AppBase.getCurrentActivity() == null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            AppBase.getContext().startActivity(intent);
            // Returning true tells the caller that the error has been dealt with.
            return true;
        }
        return super.handleCustomBizError(response);
    }
}
