/*
 * Shows the user's saved addresses and lets them pick, add, edit or delete one. onCreate builds
 * the row bindings and commands, then loads the list. A long press confirms and deletes a row, and
 * the use button returns the row's raw Address to the caller. The edit button and the title-bar
 * add button open AddOrEditAddressPage. A completed result from that editor reloads the whole list
 * from the server, whereas a deletion only removes the row locally.
 */
package com.dorratra.modules.mall.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dradator.common.AppBase;
import com.dorratra.modules.base.CompactUtils;
import com.dorratra.modules.base.MCActivityBase;
import com.dorratra.modules.controls.basic.MessageNotifyToolkit;
import com.dorratra.modules.data.request.DeleteAddressRequest;
import com.dorratra.modules.data.request.FetchAddressRequest;
import com.dorratra.modules.data.response.AddressListResponse;
import com.dorratra.modules.data.response.StringResponse;
import com.dorratra.modules.data.viewmodel.AddressViewModel;
import com.dorratra.smi.McChannelEventsDelegate;
import com.dorratra.store.R;
import com.beldarel.libs.mvvm.annotation.FromId;
import com.beldarel.libs.mvvm.bind.BindingCommandType;
import com.beldarel.libs.mvvm.bind.CommandCallback;
import com.beldarel.libs.mvvm.bind.list.LayoutPropertyMap;
import com.beldarel.libs.mvvm.bind.list.MvvmArrayAdapter;
import com.beldarel.libs.mvvm.property.CommandMap;
import com.beldarel.libs.mvvm.utils.ViewModelConverter;
import com.beldarel.smi.componment.PageParamBase;
import com.beldarel.smi.componment.SMIComponmentActivity;

import java.util.ArrayList;
import java.util.List;

public class UserAddressListPage extends MCActivityBase {
    /**
     * Holds one AddressViewModel per saved address. loadDataAsync clears and refills it, and
     * deleteAddress removes entries from it.
     */
    private MvvmArrayAdapter<AddressViewModel> dataAdapter;
    @FromId(R.id.lvList)
    private ListView lvList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.page_useraddresslist);

        this.getTitlebarView().configRightDrawawble(R.mipmap.add_adr);
        this.setPageTitle(R.string.text_title_addresseslist);

        LayoutPropertyMap layoutPropMap = new LayoutPropertyMap();
        layoutPropMap.add(R.id.tvBuyer, "NameWithPrefix");
        layoutPropMap.add(R.id.tvPhone, "Phone");
        // When the list is opened with RequestCode_ViewOnly, btnUse is also bound to the ViewGone
        // property. Other request codes leave that binding out.
        if (this.getNavigateRequestCode() == PageParam.RequestCode_ViewOnly) {
            layoutPropMap.add(R.id.btnUse, "ViewGone");
        }
        // MergedPlaceTipStr is bound to the view's Text property, declared as CharSequence rather
        // than String.
        layoutPropMap.addWithSpecialClass(R.id.tvPlaceTip, "MergedPlaceTipStr", "Text", CharSequence.class);

        CommandMap cmdMap = new CommandMap();
        // A long press anywhere on a row starts the delete confirmation for that row's view model.
        cmdMap.add(R.id.layoutRoot, BindingCommandType.OnLongClick, new CommandCallback<AddressViewModel>() {
            @Override
            public void execute(View view, AddressViewModel addressVm) {
                confirmDeleteAddress(addressVm);
            }
        });
        // Picking an address returns its raw Address under ResultData_Choosed with
        // ResultCode_Completed, then closes the list.
        cmdMap.add(R.id.btnUse, BindingCommandType.OnClick, new CommandCallback<AddressViewModel>() {
            @Override
            public void execute(View view, AddressViewModel addressVm) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra(PageParam.ResultData_Choosed, addressVm.getRawData());
                setResult(Params.ResultCode_Completed, resultIntent);
                closePage();
            }
        });
        // Edit opens the editor with the row's raw Address. The editor reports
        // ResultCode_Completed after saving or deleting, and onActivityResult then reloads the
        // list.
        cmdMap.add(R.id.btnEdit, BindingCommandType.OnClick, new CommandCallback<AddressViewModel>() {
            @Override
            public void execute(View view, AddressViewModel addressVm) {
                Intent intent = new Intent(UserAddressListPage.this, AddOrEditAddressPage.class);
                AddOrEditAddressPage.PageParam pageParam = new AddOrEditAddressPage.PageParam();
                pageParam.isEditMode = true;
                pageParam.address = addressVm.getRawData();
                intent.putExtra("smipage_param", pageParam);
                startActivityForResult(intent, AddOrEditAddressPage.PageParam.RequestCode_AddOrEdit);
            }
        });

        this.dataAdapter =
                new MvvmArrayAdapter<AddressViewModel>(this, new ArrayList(),
                        R.layout.item_addressmgr, layoutPropMap, cmdMap);
        this.lvList.setAdapter(this.dataAdapter);

        loadDataAsync();
    }

    /**
     * The dialog is shown on AppBase's current activity. Confirming runs deleteAddress, and
     * declining runs an empty action.
     */
    private void confirmDeleteAddress(final AddressViewModel addressVm) {
        MessageNotifyToolkit.showConfirmDialog(AppBase.getCurrentActivity(),
                "",
                AppBase.getString(R.string.text_confirm_tip_delete_address),
                AppBase.getString(R.string.text_dlg_yes),
                AppBase.getString(R.string.text_confirm_agree_stay),
                new Runnable() {
                    @Override
                    public void run() {
                        deleteAddress(addressVm);
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                    }
                });
    }

    /**
     * On success the row's view model is removed from the adapter and the list is redrawn, without
     * a reload. If onObjectRead is never reached, the row stays.
     */
    private void deleteAddress(final AddressViewModel addressVm) {
        DeleteAddressRequest req = new DeleteAddressRequest();
        req.params = new DeleteAddressRequest.Data();
        req.params.address_id = addressVm.getAddressId();

        this.getRemoteSvcProxy().sendAsync(
                req,
                StringResponse.class,
                new McChannelEventsDelegate<StringResponse>(getSmiPageComponmentProxy()) {
                    @Override
                    protected void onObjectRead(StringResponse stringResponse) {
                        MessageNotifyToolkit.showToast(UserAddressListPage.this,
                                R.string.text_tip_address_delete_successful);
                        UserAddressListPage.this.dataAdapter.remove(addressVm);
                        UserAddressListPage.this.dataAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Add and edit both use RequestCode_AddOrEdit, so a completed result of either kind
        // reloads the list. Other codes and results go to the base class.
        if (requestCode == AddOrEditAddressPage.PageParam.RequestCode_AddOrEdit
                && resultCode == Params.ResultCode_Completed) {
            loadDataAsync();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Clearing first makes a reload replace the list rather than add to it. The list stays empty
     * until the response arrives, and the returned addresses are converted into AddressViewModel
     * instances before being added.
     */
    private void loadDataAsync() {
        this.dataAdapter.clear();

        FetchAddressRequest req = new FetchAddressRequest();
        req.params = new FetchAddressRequest.Data();
        this.getRemoteSvcProxy().sendAsync(
                req,
                AddressListResponse.class,
                new McChannelEventsDelegate<AddressListResponse>(getSmiPageComponmentProxy()) {
                    @Override
                    protected void onObjectRead(AddressListResponse resp) {
                        List<AddressViewModel> addrsVm
                                = ViewModelConverter.convertToViewModel(AddressViewModel.class, resp.result);
                        CompactUtils.addAllNoSame(dataAdapter, addrsVm, UserAddressListPage.this);
                    }
                });
    }

    @Override
    public void onTitleRightButtonPressed() {
        Intent intent = new Intent(UserAddressListPage.this, AddOrEditAddressPage.class);
        AddOrEditAddressPage.PageParam pageParam = new AddOrEditAddressPage.PageParam();
        pageParam.isEditMode = false;
        intent.putExtra("smipage_param", pageParam);
        startActivityForResult(intent, AddOrEditAddressPage.PageParam.RequestCode_AddOrEdit);
    }

    /**
     * The request codes come from SMIComponmentActivity's generator when the class is initialised.
     * ResultData_Choosed is the extra key for the picked Address.
     */
    public static class PageParam extends PageParamBase {
        public final static String ResultData_Choosed = "ResultData_Choosed";
        public final static int RequestCode_ViewOnly
                = SMIComponmentActivity.generateNextPageRequestResponseCodeNum();
        public final static int RequestCode_Choose
                = SMIComponmentActivity.generateNextPageRequestResponseCodeNum();
    }

}
