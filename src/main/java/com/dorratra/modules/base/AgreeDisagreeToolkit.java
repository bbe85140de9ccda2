/*
 * Wires a like/unlike toggle into a CommandMap: clicks on the area and on its icon share one
 * callback. The callback first requires a stored account, otherwise it opens LoginPage and drops
 * the click. A not-yet-liked item is liked at once, while a liked item first asks for
 * confirmation. argeeOrDisagree sends the request and, only on success, flips the model's praise
 * flag, swaps the icon and writes the new count to both the view and the model.
 */
package com.dorratra.modules.base;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradator.common.AppBase;
import com.dorratra.modules.account.LoginPage;
import com.dorratra.modules.controls.basic.MessageNotifyToolkit;
import com.dorratra.modules.data.account.AccountDataRepo;
import com.dorratra.modules.data.request.AgreeRequest;
import com.dorratra.modules.data.response.StringResponse;
import com.dorratra.modules.data.viewmodel.IParseableViewModel;
import com.dorratra.smi.McChannelEventsDelegate;
import com.dorratra.store.R;
import com.beldarel.libs.mvvm.bind.BindingCommandType;
import com.beldarel.libs.mvvm.bind.CommandCallback;
import com.beldarel.libs.mvvm.property.CommandMap;
import com.beldarel.smi.componment.ISMIPageComponmentProxy;

public class AgreeDisagreeToolkit {

    public static void process(final ISMIPageComponmentProxy pageComponment,
                               CommandMap cmdMap) {
        CommandCallback<IParseableViewModel> cmdCallback = new CommandCallback<IParseableViewModel>() {
            @Override
            public void execute(View view, final IParseableViewModel o) {
                // If no account is stored, the guard has already opened LoginPage, so the click
                // does nothing further.
                if (!guardForNeedLoginStateAndAutoNavigate(pageComponment)) {
                    return;
                }
                if (!o.hasPraised()) {
                    argeeOrDisagree(pageComponment, view, o);
                } else {
                    // Confirmation is asked only when removing a like. The first runnable proceeds
                    // with the unlike and the second is empty, so declining leaves everything
                    // unchanged.
                    MessageNotifyToolkit.showConfirmDialog(
                            AppBase.getCurrentActivity(),
                            "",
                            AppBase.getString(R.string.text_confirm_tip_disagree),
                            AppBase.getString(R.string.text_dlg_yes),
                            AppBase.getString(R.string.text_confirm_agree_stay),
                            new Runnable() {
                                @Override
                                public void run() {
                                    argeeOrDisagree(pageComponment, view, o);
                                }
                            }, new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                }
            }
        };
        // Both ids map to the same callback but deliver different views; argeeOrDisagree's lookups
        // cope with either one being the clicked view.
        cmdMap.add(R.id.areaAgreeOrDisagree, BindingCommandType.OnClick, cmdCallback);
        cmdMap.add(R.id.ivAgreeOrDisagree, BindingCommandType.OnClick, cmdCallback);
    }

    /**
     * Looks up the icon inside the clicked view, and the counter inside its parent, so the counter
     * is found whether the icon itself or the area around it was clicked.
     */
    private static void argeeOrDisagree(
            final ISMIPageComponmentProxy pageComponment,
            View view,
            final IParseableViewModel o) {
        final ImageView ivAgreeOrDisagree = (ImageView) view.findViewById(R.id.ivAgreeOrDisagree);
        final TextView tvAgreeCount = (TextView) ((View) view.getParent()).findViewById(R.id.tvAgreeCount);
        AgreeRequest request = new AgreeRequest();
        request.params = new AgreeRequest.Data();
        request.params.id = o.getId();
        // The new count is computed from the model before sending. For example, count 5 with a
        // like already given sends an unlike and expects 4; without a like it expects 6.
        int agreeCount = o.getAgreeCount();
        if (o.hasPraised()) {
            request.params.alterToUnlike();
            --agreeCount;
        } else {
            ++agreeCount;
        }
        // A final copy is needed because the anonymous callback below reads it.
        final int agreeCountF = agreeCount;
        pageComponment.getRemoteSvcProxy().sendAsync(request,
                StringResponse.class,
                new McChannelEventsDelegate<StringResponse>(pageComponment) {
                    @Override
                    protected void onObjectRead(StringResponse responseBase) {
                        // The flag is flipped only here, so a failed request leaves the icon,
                        // count and model as they were.
                        o.setPraise(!o.hasPraised());
                        ivAgreeOrDisagree.setImageResource(o.hasPraised()
                                ? R.mipmap.ic_favorite_active
                                : R.mipmap.ic_favorite_unactive);
                        if(tvAgreeCount != null) {
                            if(tvAgreeCount != null) {
                                tvAgreeCount.setText("" + agreeCountF);
                                // Writing the count back keeps the next click's arithmetic based
                                // on the number now displayed.
                                o.setAgreeCount(agreeCountF);
                            }
                        }
                    }

                    @Override
                    public void onSessionError(Exception ex) {
                        // On error nothing is changed; only a toast is shown, posted through the
                        // dispatcher.
                        AppBase.runOnDispatcher(new Runnable() {
                            @Override
                            public void run() {
                                MessageNotifyToolkit.showToast(AppBase.getContext(), R.string.tip_error_remotebiz);
                            }
                        });
                    }
                });
    }

    /**
     * Returns true when an account is stored. Otherwise it opens LoginPage from AppBase's context,
     * the current activity once one has been created, and returns false.
     */
    public static boolean guardForNeedLoginStateAndAutoNavigate(ISMIPageComponmentProxy pageComponment) {
        AccountDataRepo acctRepo = new AccountDataRepo(pageComponment);
        if (acctRepo.getAccountInfo() != null) {
            return true;
        }
        Intent intent = new Intent(AppBase.getContext(), LoginPage.class);
        AppBase.getContext().startActivity(intent);
        return false;
    }
}
