/*
 * Lets the user create a new address, or edit or delete an existing one, then reports
 * ResultCode_Completed to the page that opened it and closes. onCreate reads PageParam, wraps its
 * Address (a fresh one in add mode) in an AddressViewModel and binds the annotated fields to it.
 * The region text is filled by opening AddressChooserPage and merging the region chain it returns
 * in onActivityResult. The title-bar save button validates the fields, copies the edited text into
 * the view model and sends its raw data as an AddOrEditAddressRequest. The delete button asks for
 * confirmation and sends a DeleteAddressRequest. Both requests close the page only from their
 * success callbacks.
 */
package com.dorratra.modules.mall.address;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.dradator.common.AppBase;
import com.dorratra.modules.base.CheckResult;
import com.dorratra.modules.base.MCActivityBase;
import com.dorratra.modules.controls.basic.MessageNotifyToolkit;
import com.dorratra.modules.data.model.Address;
import com.dorratra.modules.data.model.RegionData;
import com.dorratra.modules.data.request.AddOrEditAddressRequest;
import com.dorratra.modules.data.request.DeleteAddressRequest;
import com.dorratra.modules.data.response.StringResponse;
import com.dorratra.modules.data.viewmodel.AddressViewModel;
import com.dorratra.smi.McChannelEventsDelegate;
import com.dorratra.store.R;
import com.beldarel.libs.mvvm.VMBinder;
import com.beldarel.libs.mvvm.annotation.BindProperty;
import com.beldarel.libs.mvvm.annotation.FromId;
import com.beldarel.smi.componment.PageParamBase;
import com.beldarel.smi.componment.SMIComponmentActivity;

import java.util.ArrayList;

public class AddOrEditAddressPage extends MCActivityBase {
    /**
     * Cast from getPageParam() in onCreate. isEditMode decides the title, whether the delete
     * button shows and which success message appears, and address supplies the data that addrVm
     * wraps.
     */
    private PageParam pageParam;
    /**
     * Created once in onCreate and shared by the bindings, the default checkbox, the region
     * chooser result, save and delete.
     */
    private AddressViewModel addrVm;
    @FromId(R.id.areaSetAsDefault)
    private View areaSetAsDefault;

    @FromId(R.id.cbSetAsDefault)
    private CheckBox cbSetAsDefault;
    @FromId(R.id.btnDelete)
    private View btnDelete;

    @BindProperty("Name")
    @FromId(R.id.etName)
    private EditText etName;

    @BindProperty("Phone")
    @FromId(R.id.etPhone)
    private EditText etPhone;

    @BindProperty("Address")
    @FromId(R.id.etAddress)
    private TextView etAddress;

    @BindProperty("AddressDetail")
    @FromId(R.id.etAddressDetail)
    private EditText etAddressDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.page_addoreditaddress);
        this.pageParam = (PageParam) this.getPageParam();
        // In add mode there is no address yet, so an empty Address is created before wrapping and
        // the delete button is hidden. In edit mode the caller must have filled address.
        if (!this.pageParam.isEditMode) {
            this.setPageTitle(R.string.text_title_address_add);
            this.pageParam.address = new Address();
            this.btnDelete.setVisibility(View.GONE);
        } else {
            this.setPageTitle(R.string.text_title_address_edit);
            this.btnDelete.setVisibility(View.VISIBLE);
        }
        this.getTitlebarView().configRightText(R.string.text_action_address_save);

        this.addrVm = new AddressViewModel();
        this.addrVm.wrap(this.pageParam.address);
        // Links the @BindProperty fields above to the matching properties of addrVm.
        VMBinder.getDefault().bind(this, this.addrVm);

        // The initial state is set before the listener is attached, so loading the saved value
        // does not call setDefault back into the view model.
        this.cbSetAsDefault.setChecked(this.addrVm.isDefault());
        this.cbSetAsDefault.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                addrVm.setDefault(isChecked);
            }
        });

        // Tapping the surrounding row sets the checkbox to the opposite of the model's value. The
        // checkbox listener then writes that value back, which keeps the box and the model equal.
        this.areaSetAsDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cbSetAsDefault.setChecked(!addrVm.isDefault());
            }
        });

        // The region field opens the chooser at province level, with parentRegionId left at its
        // int default of 0. The chosen chain comes back to onActivityResult under
        // RequestCode_Choose.
        this.etAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AddOrEditAddressPage.this, AddressChooserPage.class);
                AddressChooserPage.PageParam targetPageParam = new AddressChooserPage.PageParam();
                targetPageParam.CurrentRegionType = AddressChooserPage.PageParam.RegionType_Province;
                intent.putExtra("smipage_param", targetPageParam);
                startActivityForResult(intent, AddressChooserPage.PageParam.RequestCode_Choose);
            }
        });

        this.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDeleteAddress(addrVm);
            }
        });
    }

    /**
     * The dialog is shown on AppBase's current activity. Confirming runs deleteAddress; declining
     * runs an empty action and leaves the page open.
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
     * Sends the wrapped address id for deletion. Only when onObjectRead is reached does the page
     * show the toast, report ResultCode_Completed and close, so any other outcome leaves the page
     * open.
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
                        MessageNotifyToolkit.showToast(AddOrEditAddressPage.this, R.string.text_tip_address_delete_successful);
                        AddOrEditAddressPage.this.setResult(Params.ResultCode_Completed);
                        AddOrEditAddressPage.this.closePage();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a completed chooser result is handled here. The extra holds the regions from
        // province down to street, which fillRegions merges into the model before the address text
        // is refreshed from getAddress(). Any other result goes to the base class.
        if (requestCode == AddressChooserPage.PageParam.RequestCode_Choose
                && resultCode == Params.ResultCode_Completed) {
            ArrayList<RegionData> regionData
                    = (ArrayList<RegionData>) data.getSerializableExtra(AddressChooserPage.PageParam.ResultData_ChoosedRegionArray);
            this.addrVm.fillRegions(regionData);

            // 更新文本
            this.etAddress.setText(this.addrVm.getAddress());
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onTitleRightButtonPressed() {
        // Validation runs first. On failure only a tip dialog is shown and nothing is sent.
        CheckResult result = verifyFields();
        if (!result.IsValid) {
            MessageNotifyToolkit.showTipDialog(this, result.ErrorTip);
        } else {
            // The three text fields are copied into the view model explicitly, so the request
            // carries what is on screen when save is pressed.
            this.addrVm.setName(this.etName.getText().toString());
            this.addrVm.setPhone(this.etPhone.getText().toString());
            this.addrVm.setAddressDetail(this.etAddressDetail.getText().toString());
            AddOrEditAddressRequest req = new AddOrEditAddressRequest();
            req.params = this.addrVm.getRawData();
            this.getRemoteSvcProxy().sendAsync(
                    req,
                    StringResponse.class,
                    new McChannelEventsDelegate<StringResponse>(getSmiPageComponmentProxy()) {
                        @Override
                        protected void onObjectRead(StringResponse resp) {
                            // Edit mode closes right after a toast. Add mode shows a tip dialog
                            // and only sets the result and closes from that dialog's runnable.
                            if (pageParam.isEditMode) {
                                MessageNotifyToolkit.showToast(AddOrEditAddressPage.this,
                                        R.string.text_tip_modifyaddress_successful);

                                AddOrEditAddressPage.this.setResult(Params.ResultCode_Completed);
                                AddOrEditAddressPage.this.closePage();
                            } else {
                                MessageNotifyToolkit.showTipDialog(AddOrEditAddressPage.this,
                                        AppBase.getString(R.string.text_tip_savenewaddress_successful),
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                AddOrEditAddressPage.this.setResult(Params.ResultCode_Completed);
                                                AddOrEditAddressPage.this.closePage();
                                            }
                                        });
                            }
                        }
                    });
        }
    }

    /**
     * The checks run in a fixed order and the first failure wins, with its hint text used as the
     * error. The phone length check comes last, so an empty phone reports the phone hint. A
     * 10-character phone passes the empty checks and then fails with text_phoneno_notright. Length
     * is counted in characters, and digits are not checked.
     */
    private CheckResult verifyFields() {
        if (TextUtils.isEmpty(this.etName.getText())) {
            return CheckResult.createFailure(
                    AppBase.getString(R.string.text_address_receivername_hint));
        } else if (TextUtils.isEmpty(this.etPhone.getText())) {
            return CheckResult.createFailure(
                    AppBase.getString(R.string.text_address_phone_hint));
        } else if (TextUtils.isEmpty(this.etAddress.getText())) {
            return CheckResult.createFailure(
                    AppBase.getString(R.string.text_address_address_hint));
        } else if (TextUtils.isEmpty(this.etAddressDetail.getText())) {
            return CheckResult.createFailure(
                    AppBase.getString(R.string.text_address_addressdetail_hint));
        } else if (this.etPhone.getText().length() != 11) {
            return CheckResult.createFailure(
                    AppBase.getString(R.string.text_phoneno_notright));
        }
        return CheckResult.createPass();
    }

    @Override
    public void onTitleBackPressed() {
        // Leaving asks for confirmation. Confirming closes the page without calling setResult,
        // unlike the save and delete paths.
        MessageNotifyToolkit.showConfirmDialog(this,
                "",
                AppBase.getString(R.string.text_confirm_exiteditor),
                AppBase.getString(R.string.text_dlg_yes),
                AppBase.getString(R.string.text_dlg_no),
                new Runnable() {
                    @Override
                    public void run() {
                        AddOrEditAddressPage.this.closePage();
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                    }
                });
    }


    /**
     * Navigation input for this page, put into the intent under smipage_param.
     * RequestCode_AddOrEdit is taken from SMIComponmentActivity's generator when the class is
     * initialised, and callers use it to recognise this page's result.
     */
    public static class PageParam extends PageParamBase {
        public final static int RequestCode_AddOrEdit = SMIComponmentActivity.generateNextPageRequestResponseCodeNum();
        public boolean isEditMode;
        public Address address;
    }

}
